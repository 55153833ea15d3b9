/*
 * Builds ESC/POS byte sequences for QR and Code 128 barcodes and writes them to the printer
 * connection. It also formats receipt text for product lists: header lines, product lines and
 * money amounts. Option bits in an int flag, split by Utilidades.intToBits, pick the column
 * layout: bit 8 adds an item number column and bit 1 switches the code column to the EAN-13 one.
 * The barcode methods keep their last write result, data and length in instance fields, so one
 * instance carries state between calls.
 */
package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;

import java.util.BitSet;

public class ImplementacaoBematech implements InterfaceBematech
{

    private static final String TAG = "ImplementacaoBematech";
    private final Conexao con;
    private int result;
    private String info;

    private int len;

    public ImplementacaoBematech(Conexao con)
    {
        this.con = con;
    }

    @Override
    @Deprecated
    public int imprimeQRCodeBema(String dados,int tamanho, int nivelCorrecao)
    {
        result = -9999;

        // The paper feed goes out before any check, so even calls refused with -53, -51 or -52
        // advance the paper.
        con.Escrever(ESCPOS.AVANCA_PAPEL);

        Utilidades.logarEntrada(TAG, "imprimeQRCodeBema");
        Utilidades.logarParametros(TAG, dados, String.valueOf(tamanho), String.valueOf(nivelCorrecao));

        info = dados;
        // Empty data returns -53; null data throws NullPointerException here.
        if(info.length() < 1)
            return -53;

        int ti,tf;
        // The length field is data length plus 3, split into low and high bytes. For 300 chars:
        // 303 % 256 = 47 and 303 / 256 = 1. From 253 chars on the sum no longer fits one byte.
        if(info.length() > 252) {
            ti = (info.length() + 3) % 256;
            tf = (info.length() +3 ) / 256;
        }
        else {
            ti = info.length() + 3;
            tf = 0x0;
        }

        // Maps the caller's level to the byte sent: 1 stays 10, 2 becomes 14, 3 becomes 17, 4
        // becomes 20, and 5 and up become the level plus 9. A level of 0 or less falls under 10
        // and is refused with -52.
        nivelCorrecao+=9;
        if(nivelCorrecao==11)
        {
            nivelCorrecao+=3;
        }
        else if(nivelCorrecao==12)
        {
            nivelCorrecao+=5;
        }
        else if(nivelCorrecao==13)
        {
            nivelCorrecao+=7;
        }

        // Size is doubled, so only inputs 1 to 6 pass the 2..12 check below; an input of 7 gives
        // 14 and returns -51.
        tamanho*=2;

        if(tamanho > 12 || tamanho < 2)
            return -51;
        if(nivelCorrecao < 10)
            return -52;

        con.Escrever(ESCPOS.IMPRIME_QRCODE_BEMA);
        // Parameter bytes that follow the QR command: module size, correction level, a fixed 1,
        // then the low and high length bytes computed above.
        byte[] comand = {(byte) tamanho, (byte) nivelCorrecao, 1,(byte) ti ,(byte) tf};
        con.Escrever(comand);

        // Only the data write decides the outcome. The trailing feed is sent even when that write
        // fails, and any positive count is reported as 0.
        result = con.Escrever(info.getBytes());
        con.Escrever(ESCPOS.AVANCA_PAPEL);

        if(result > 0) {
            Utilidades.logarSaida(TAG, "imprimeQRCodeBema");
            Utilidades.logarRetornos(TAG, String.valueOf(0));
        }
        else return result;

        return 0;
    }

    @Override
    public int imprimeCode128(String dados)
    {
        byte[] cards;

        len = dados.length();
        // GS k with m = 0x49 (73) selects CODE128 and takes a one-byte length, here the char count
        // of dados.
        cards= new byte[]{0x1D, 0x6B, 0x49, (byte) len};
        result = con.Escrever(cards);
        // The returned value comes from the data write alone, because the header write's result is
        // overwritten.
        result = con.Escrever(dados.getBytes());

        return result;
    }

    @Override
    public char[] PreencheLegendaProduto(int param)
    {
        String ret;

        BitSet data = new BitSet(16);
        data = Utilidades.intToBits( param );

        // Bit 8 gives the header with the N item column, and bit 1 picks the layout whose
        // Descricao starts further right. Bit 2 leads to the same two strings either way.
        if(data.get(8))
        {
            if (data.get(1))
                ret = "N   Codigo        Descricao            Qtde UN  Vl Unit  Vl Total";
            else
                ret = ("N   Codigo  Descricao                  Qtde UN  Vl Unit  Vl Total");

        } else {
            if(data.get(2))
            {
                if(data.get(1))
                    ret = "Codigo        Descricao                Qtde UN  Vl Unit  Vl Total";
                else
                    ret = "Codigo  Descricao                      Qtde UN  Vl Unit  Vl Total";
            }
            else
            {
                if(data.get(1))
                    ret = "Codigo        Descricao                Qtde UN  Vl Unit  Vl Total";
                else
                    ret = "Codigo  Descricao                      Qtde UN  Vl Unit  Vl Total";
            }
        }

        return ret.toCharArray();
    }

    @Override
    @Deprecated
    public char[] LinhaProduto(int param, ImplementacaoOBJPRODUTOXMLNFCE prod)
    {
        BitSet data = new BitSet(16);
        data = Utilidades.intToBits( param );
        String result;
        String x;
        int i = 30;
        boolean v = false;
        double vl=0.0;

        // With bit 1 set, the line starts with an optional 3-wide item number (bit 8) and a
        // 13-wide EAN-13. Without bit 1, bit 8 gives the item number plus an 8-wide product code;
        // otherwise there is only a 7-wide product code.
        if(data.get(1) == true)
        {
            result="";
            if(data.get(8))
            {
                x = Utilidades.leftJustified(prod.GetNItem(), 3,' ',true);
                result = result+x+" ";

            }

            x = Utilidades.leftJustified(prod.GetEAN13(), 13,' ',true);
            result = result+x+" ";
        }else{
            if(data.get(8) == true)
            {
                if(data.get(1) == true)
                {
                    x = Utilidades.leftJustified(prod.GetNItem(), 3,' ',true);
                    result = x+" ";
                    x = Utilidades.leftJustified(prod.GetEAN13(), 14,' ',true);
                    result+=x;
                }else{
                    x = Utilidades.leftJustified(prod.GetNItem(), 3,' ',true);
                    result = x+" ";
                    x = Utilidades.leftJustified(prod.GetCodProduto(), 8,' ',true);
                    result+=x;
                }
            }else {
                x = Utilidades.leftJustified(prod.GetCodProduto(), 7,' ',true);
                result = x+" ";
            }
        }
        // If bit 2 is set or the description is longer than 13 chars, the description ends with a
        // line break. The quantity then opens the next line in a fixed width of 34.
        if((data.get(2) == true) || (prod.GetDescricao().length() > 13))
        {
            x = prod.GetDescricao();
            x+= "\n";
            v=true;
        }else{
            x = prod.GetDescricao();
        }
        result += x;
        if(v == true)
        {
            x =prod.GetQTD();
            x=x.replace(".", ",");
            x = Utilidades.rightJustified(x, 34,' ',true);
        }
        else
        {
            // When everything stays on one line, the quantity width fills the line to 34 columns.
            // For example, a 12-char prefix gives i = 18 and a width of 22, and 12 + 22 = 34.
            i = i - result.length();
            x =prod.GetQTD();
            x=x.replace(".", ",");
            x = Utilidades.rightJustified(x, i+4,' ',true);
        }
        result = result+x+" ";
        x = prod.GetUnidadeMed();
        result += Utilidades.leftJustified(x, x.length() + 1,' ',true);

        // An unparsable unit price is logged and printed as 0.0. On null, Double.parseDouble
        // throws NullPointerException, which is not caught here.
        try{
            vl = Double.parseDouble(prod.GetValorUnit());
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        x = Utilidades.numFmt(vl);
        x = Utilidades.FormatarMoeda(x);
        x=Utilidades.rightJustified(x, 8,' ',true);
        result = result+x+" ";

        x =prod.GetValorBrutoProduto();
        x = Utilidades.FormatarMoeda(x);
        x = Utilidades.rightJustified(x, 9,' ',true);
        result+=x;

        return result.toCharArray();
    }

    @Override
    public String FormatarMoeda(String moeda)
    {
        String mani;
        int t;
        if(moeda == null)
            return("");
        // Turns the decimal point into a comma, then adds dots counting from the right over the
        // unsigned text. "1234567.89" becomes "1234567,89"; a dot at index 4 gives "1234.567,89";
        // that is longer than 10, so a dot at index 1 gives "1.234.567,89". At most two dots are
        // added.
        mani = moeda.replace('.',',');
        // The minus sign of a negative amount is set aside so that it does not count as a digit.
        String sinal = mani.startsWith("-") ? "-" : "";
        mani = mani.substring(sinal.length());

        if(mani.length() > 6)
        {
            t = mani.length() - 6;
            mani = Utilidades.insert(mani, t, ".");
        }


        if(mani.length() > 10)
        {
            t = mani.length() - 10;
            mani = Utilidades.insert(mani, t, ".");
        }


        return (sinal + mani);
    }

}
