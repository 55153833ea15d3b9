/*
 * Drives Bematech-style thermal printing over a Conexao. It builds raw command bytes for QR codes
 * and Code 128 barcodes and writes them through con.Escrever, and it lays out the product header
 * and item lines of a receipt as fixed-width text. The bits of param, decoded by
 * Utilidades.intToBits, choose the layout: bit 8 adds an item-number column, bit 1 switches the
 * code column to the EAN-13, and bit 2 affects whether the description stays on the line. The
 * fields result, info and len are scratch state shared across calls, so concurrent calls on one
 * instance overwrite each other's values.
 */
package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;

import java.util.BitSet;

public class ImplementacaoBematech implements InterfaceBematech{
    private Conexao con;
    private int result;
    private String info;
    private int len;

    public ImplementacaoBematech(Conexao con) {
        this.con = con;
    }

    /**
     * The paper advance on the next line is sent before any validation, so even an error return
     * has already fed paper.
     */
    public int imprimeQRCodeBema(String dados, int tamanho, int nivelCorrecao) {
        result = -9999;
        con.Escrever(ESCPOS.AVANCA_PAPEL);

        int ti, tf;
        byte[] comando;

        info = dados;

        // The length goes out as a two-byte little-endian count that includes 3 extra bytes. For
        // example, 300 characters gives 303, so ti = 47 and tf = 1; up to 252 characters the count
        // fits in ti alone. Empty data returns -53.
        if (info.length() < 1) {
            return -53;
        } else if (info.length() > 252) {
            ti = (info.length() + 3) % 256;
            tf = (info.length() + 3) / 256;
        } else {
            ti = info.length() + 3;
            tf = 0;
        }

        // Levels 1, 2, 3 and 4 become the codes 10, 14, 17 and 20. A level of 0 or below ends
        // under 10 and returns -52, and levels above 4 pass through as level+9.
        nivelCorrecao += 9;
        if (nivelCorrecao == 11)
            nivelCorrecao += 3;
        else if (nivelCorrecao == 12)
            nivelCorrecao += 5;
        else if (nivelCorrecao == 13)
            nivelCorrecao += 7;

        // Size is doubled before the check, so only 1 to 6 survive the 2 to 12 range; 7 becomes 14
        // and returns -51.
        tamanho *= 2;

        if (tamanho > 12 || tamanho < 2) {
            return -51;
        } else if (nivelCorrecao < 10) {
            return -52;
        }
        con.Escrever(ESCPOS.IMPRIME_QRCODE_BEMA);
        comando = new byte[]{(byte) tamanho, (byte) nivelCorrecao, 1, (byte) ti,  (byte) tf};
        con.Escrever(comando);
        // Only the write of the data itself decides the outcome: any positive byte count becomes
        // 0, while zero or a negative code is returned as is.
        result = con.Escrever(info.getBytes());
        con.Escrever(ESCPOS.AVANCA_PAPEL);
        return (result > 0 ? 0 : result);
    }

    public int imprimeCode128(String dados) {
        len = dados.length();
        // Sends GS k with mode 73 (Code 128) followed by the length cast to a single byte. Only
        // the second write's result is returned.
        result = con.Escrever(new byte[]{0x1D, 0x6B, 0x49, (byte) len});
        result = con.Escrever(dados.getBytes());
        return result;
    }

    public char[] PreencheLegendaProduto(int param)
    {
        // Only bits 8 and 1 change the header text. Bit 8 prefixes an "N" column, and bit 1 moves
        // Descricao six places right by widening the code column.
        BitSet p = new BitSet(16);
        p = Utilidades.intToBits(param);

        String ret;

        if(!p.get(8)) {//BIT S

            if(!p.get(2)) //BIT D
            {
                if (!p.get(1)) //BIT C
                    ret = "Codigo  Descricao             Qtde UN  Vl Unit  Vl Total"; //NENHUM DELES 0
                else
                    ret = "Codigo        Descricao       Qtde UN  Vl Unit  Vl Total"; //C == 1
            }
            else
            {
                if (!p.get(1)) //BIT C
                    ret = "Codigo  Descricao             Qtde UN  Vl Unit  Vl Total"; //D == 1;
                else
                    ret = "Codigo        Descricao       Qtde UN  Vl Unit  Vl Total"; // C e D == 1;
            }

        }
        else
        {
            if(!p.get(2)) //BIT D
            {
                if (!p.get(1)) { //BIT C
                    ret = "N   Codigo  Descricao         Qtde UN  Vl Unit  Vl Total"; //NENHUM DELES = 0, mantém codigo[8]
                } else {
                    ret = "N   Codigo        Descricao   Qtde UN  Vl Unit  Vl Total"; //S == 1
                }
            }
            else
            {
                if (!p.get(1)) //BIT C
                    ret = "N   Codigo  Descricao         Qtde UN  Vl Unit  Vl Total"; //D == 1;
                else //D e C == 1
                    ret = "N   Codigo        Descricao   Qtde UN  Vl Unit  Vl Total";
            }
        }

        return ret.toCharArray();
    }

    public char[] LinhaProduto(int param, ImplementacaoOBJPRODUTOXMLNFCE prod)
    {
        BitSet p = new BitSet(16);
        p = Utilidades.intToBits(param);

        boolean v = false;
        // The quantity is later padded to 34 minus the width already used, so on an unwrapped line
        // it ends at column 34, matching the wrapped case's width of 34.
        int i = 30;
        String result, x;
        double vl = 0;

        // With bit 1 set, the line starts with the EAN-13 padded to 13, preceded by the item
        // number padded to 3 when bit 8 is set. Otherwise it starts with the product code padded
        // to 7, or, under bit 8, with the item number and the code padded to 8.
        if(p.get(1)) //BIT C
        {
            result = "";

            if(p.get(8)) //BIT S
            {
                x = prod.GetNItem();
                x = Utilidades.leftJustified(x,3,' ',true);
                result = x + " ";
            }

            x = prod.GetEAN13();
            x = Utilidades.leftJustified(x,13,' ',true);
            result = result + x + " ";
        }
        else
        {
            if(p.get(8)) //BIT S
            {
                if(p.get(1)) //BIT C
                {
                    x = prod.GetNItem();
                    x = Utilidades.leftJustified(x,3,' ',true);
                    x = x + " " + Utilidades.leftJustified(prod.GetEAN13(),14,' ',true);
                    result = x;
                }
                else
                {
                    x = prod.GetNItem();
                    x = Utilidades.leftJustified(x, 3, ' ', true);
                    x = x + " " + Utilidades.leftJustified(prod.GetCodProduto(),8,' ',true);
                    result = x;
                }
            }
            else
            {
                x = prod.GetCodProduto();
                x = Utilidades.leftJustified(x,7,' ',true);
                result = x + " ";
            }
        }

        // The description stays inline only when bit 2 is clear and it has at most 13 characters.
        // Otherwise it ends with a newline, and v makes the quantity start the next line.
        if(!p.get(2) && (prod.GetDescricao().length() <= 13)) //BIT D
        {
            x = prod.GetDescricao();
            result = result + x;
        }
        else
        {
            x = prod.GetDescricao();
            x = x + "\n";
            v = true;
            result = result + x;
        }

        if(v)
        {
            x = prod.GetQTD();
            x = x.replace(".", ",");
            x = Utilidades.rightJustified(x,34,' ', true);
            result = result + x + " ";
        }
        else
        {
            // Worked example: code "12" padded to 7, plus a space and the description "ARROZ",
            // gives 13 characters. Then i = 17 and the quantity is padded to 21, ending at column
            // 34.
            i -= result.length();
            x = prod.GetQTD();
            x = x.replace(".", ",");

            x = Utilidades.rightJustified(x,i+4,' ', true);
            result = result + x + " ";
        }

        // The unit is followed by exactly one space, since the width is its own length plus one.
        x = prod.GetUnidadeMed();
        result = result + Utilidades.leftJustified(x,(x.length() + 1),' ', true);

        // An unparsable unit price is only logged, leaving vl at 0, so the line still prints with
        // zero in that column.
        try {
            vl = Double.parseDouble(prod.GetValorUnit());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        x = Utilidades.numFmt(vl);
        x = FormatarMoeda(x);
        x = Utilidades.rightJustified(x,8,' ',true);
        result = result + x + " ";

        // The gross value is not parsed; its string goes straight to FormatarMoeda and is padded
        // to 9, versus 8 for the unit price.
        x = prod.GetValorBrutoProduto();
        x = FormatarMoeda(x);
        x = Utilidades.rightJustified(x,9,' ',true);
        result = result + x;

        return result.toCharArray();
    }

    /**
     * Swaps the decimal point for a comma and adds dots as thousands separators; null gives an
     * empty string.
     */
    public String FormatarMoeda(String moeda)
    {
        if(moeda == null)
            return "";

        String mani = moeda.replace('.',',');
        // The minus sign of a negative amount is set aside so that it does not count as a digit.
        String sinal = mani.startsWith("-") ? "-" : "";
        mani = mani.substring(sinal.length());
        int t;

        // The thresholds assume two decimals, so 6 characters means three digits, a comma and two
        // decimals. For "1234567.89", the 10 characters of "1234567,89" get a dot after 4, giving
        // "1234.567,89" (11), then one after 1, giving "1.234.567,89".
        if(mani.length() > 6)
        {
            t = mani.length() - 6;
            mani = Utilidades.insert(mani,t,".");
        }

        if(mani.length() > 10)
        {
            t = mani.length() - 10;
            mani = Utilidades.insert(mani,t,".");
        }

        return sinal + mani;
    }
}
