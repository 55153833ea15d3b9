package com.altania.e1.Impressora.Utilidades;

import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;

import com.altania.e1.Impressora.Config.dsImpressora;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.BitSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utilidades {

    // Procura o elemento 'n' pelo nome exato do nó 'nodeName', retorna null se nodeName for invalido ou não for encontrado
    public static Node namedItem(Node n, String nodeName, boolean elementsOnly) {
        // A null name becomes the empty string, so no child matches and null is returned instead
        // of a NullPointerException.
        if (nodeName == null)
            nodeName = "";

        NodeList nList = n.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
            Node ni = nList.item(i);
            if (elementsOnly) {
                // With elementsOnly off, text and comment nodes can match too, by names such as
                // "#text".
                if ( ni.getNodeType() == Node.ELEMENT_NODE && ni.getNodeName().equals(nodeName) )
                    return ni;
            }
            else {
                if ( ni.getNodeName().equals(nodeName) )
                    return ni;
            }
        }

        return null;
    }

    // Procura os 'n' elementos dado o nome da tag 'tagname'
    public static NodeList elementsByTagName(Node n, String tagname) {
        if (tagname == null)
            tagname = "";

        // Returns an empty list rather than null so callers can loop without a null check.
        if ( n == null || n.getNodeType() != Node.ELEMENT_NODE ) {
            // Retorna uma instancia anonima de NodeList vazia se 'n' não for um elemento
            return new NodeList() {
                @Override
                public Node item(int index) {
                    return null;
                }

                @Override
                public int getLength() {
                    return 0;
                }
            };
        }

        Element e = (Element) n;

        return e.getElementsByTagName(tagname);
    }

    // Retorna o valor do atributo 'attrname' em Element.
    // Retorna string vazia se o atributo não foi encontrado.
    public static String attribute(Node n, String attrname) {
        if (attrname == null)
            attrname = "";

        if (n == null || n.getNodeType() != Node.ELEMENT_NODE)
            return "";

        Element e = (Element) n;

        return e.getAttribute(attrname);
    }

    // Insere newNode logo apos refNode, caso refNode seja nulo newNode será colocado no fim
    public static Node insertAfter(Node n, Node newNode, Node refNode) {
        // If refNode is the last child, getNextSibling is null and insertBefore then appends.
        return n.insertBefore(newNode, refNode == null ? null : refNode.getNextSibling());
    }

    // Insere newNode logo antes de refNode, ou se refNode for nulo o mais 'a esquerda' possivel
    public static Node insertBefore(Node n, Node newNode, Node refNode) {
        // A null refNode inserts at the front; with no children getFirstChild is null and it
        // simply appends.
        return n.insertBefore( newNode, refNode == null ? n.getFirstChild() : refNode );
    }

    // n.appendChild(newChild);
    public static Node appendChild(Node n, Node newChild) {
        if (n == null || newChild == null)
            return null;
        return n.appendChild(newChild);
    }

    // n.replaceChild(newChild, oldChild);
    public static Node replaceChild(Node n, Node newChild, Node oldChild) {
        if (n == null || newChild == null || oldChild == null)
            return null;
        // Swapping a node with itself is skipped and null is returned, as for null arguments.
        if (!newChild.isSameNode(oldChild))
            return n.replaceChild(newChild, oldChild);
        return null;
    }

    // n.removeChild(oldChild);
    public static Node removeChild(Node n, Node oldChild) {
        if (n == null || oldChild == null)
            return null;
        return n.removeChild(oldChild);
    }

    // Converte o Document/Node em uma XML String
    public static String doc2string(Document doc) throws Exception {
        StringWriter sw = new StringWriter();

        TransformerFactory transformerFactory = TransformerFactory.newInstance();

        Transformer transformer = transformerFactory.newTransformer();

        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");//não adiciona uma tag para cabeçalho
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");//xml identado
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        transformer.transform(new DOMSource(doc), new StreamResult(sw));

        return sw.toString();
    }

    public static Document newDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
    }

    /*
        Converte int para BitSet de 16 bits
        OBS: A string binaria é invertida, portanto set(i) corresponde ao bit de peso 2^i
     */
    public static BitSet intToBits(int decNum) {
        // Only values whose binary form fits in 16 bits are set; negative or larger ints give an
        // empty BitSet.
        BitSet bits = new BitSet(16);

        String bitString = Integer.toBinaryString(decNum);
        String num = "";
        String zeros = "";

        // Complemento do número inteiro para até 16 bits
        if (bitString.length() <= 16) {
            for (int i = bitString.length(); i < 16; i++)
                zeros += "0";

            // Preenche o numero com zeros a esquerda ate 16 bits
            num = zeros + bitString;
            bitString = "";
            // Inverte o string
            for (int i = num.length() - 1; i >= 0; i--)
                bitString += num.charAt(i);

            // After the reversal, index i holds the bit of weight 2^i; for example 5 sets bits 0
            // and 2.
            for (int i = bitString.length() - 1; i >= 0; i--)         {
                if (bitString.charAt(i) == '1')
                    bits.set(i);
            }
        }

        return bits;
    }

    // Trunca str nos primeiros pos caracteres; pos é limitado entre 0 e o tamanho de str
    // str null é tratado como string vazia
    public static String truncate(String str, int pos) {
        if (str == null)
            str = "";

        if (pos < 0)
            pos = 0;
        else if (pos > str.length())
            pos = str.length();

        return str.substring(0, pos);
    }

    // Completa str a direita com o caractere chr ate n caracteres
    public static String leftJustified(String str, int n, char chr, boolean toTruncate) {
        if (str == null)
            str = "";

        String chrs = "";

        // A negative n means no padding, and with toTruncate the string stays whole.
        if (n < 0)
            n = str.length();

        for (int i = str.length(); i < n; i++)
            chrs += chr;

        str += chrs;

        if (toTruncate)
            str = truncate(str, n);

        return str;
    }

    // Completa str a esquerda com o caractere chr ate n caracteres
    public static String rightJustified(String str, int n, char chr, boolean toTruncate) {
        if (str == null)
            str = "";

        String chrs = "";

        if (n < 0)
            n = str.length();

        for (int i = str.length(); i < n; i++)
            chrs += chr;

        str = chrs + str;

        if (toTruncate)
            str = truncate(str, n);

        return str;
    }

    // If n<0 then StringNname = leftJustify(StringName, -n, ArgChar)
    // If n>0 then StringNname = rightJustify(StringName, n, ArgChar)
    // Se |n| <= tamanho da string nada é alterado; os caracteres sao
    // adicionados somente se é necessario completar o tamanho minimo
    public static String arg1(String str, int n, char chr) {
        if (str == null)
            str = "";

        // A negative n pads on the right to -n chars; for example arg1("ab", -4, '*') gives
        // "ab**", and arg1("ab", 4, '*') gives "**ab".
        if (Math.abs(n) > str.length()) {
            if (n > 0)
                return rightJustified(str, n, chr, false);
            else
                return leftJustified(str, n * -1, chr, false);
        }
        return str;
    }

    // Insere a string 'in' na posicao 'pos' da string 'str', se 'pos' for maior que o tamanho da string
    // a funcao preenche com espacos ate o tamanho definido por 'pos' e entao anexa a string 'in'
    public static String insert(String str, int pos, String in ) {
        if (str == null)
            str = "";
        if (in == null)
            return str;
        if (pos < 0)
            return str;
        else if ( pos > str.length() )
            return leftJustified(str, pos, ' ', true) + in;
        String str1 = str.substring(0, pos);
        String str2 = str.substring(pos);
        return str1 + in + str2;
    }

    // Insere in no inicio de str
    public static String prepend(String str, String in) {
        if (str == null)
            str = "";
        if (in == null)
            in = "";
        return in + str;
    }

    // Retorna uma substring a partir da posição 'pos' com n caracteres, se 'n' for negativo entao o resto do texto ate o ultimo caractere será retornado
    public static String mid(String str, int pos, int n) {
        if (str == null)
            str = "";
        if (pos < 0)
            pos = 0;
        // A pos equal to the length gives "" through substring; a larger one returns "" before
        // substring would throw.
        if (pos > str.length())
            return "";
        String str1 = str.substring(pos);
        if (n < 0 || n > str1.length())
            return str1;
        return str1.substring(0, n);
    }

    // Retorna uma substring da esquerda para direita
    public static String left( String str, int n ) {
        if (str == null)
            str = "";
        if (n < 0 || n > str.length())
            n = str.length();
        return str.substring(0, n);
    }

    // Retorna uma substring da direita para esquerda, de tras para frente, n deve ser o tamanho da substring, extrai os ultimos n caracteres da string
    public static String right( String str, int n ) {
        if (str == null)
            str = "";
        if (n < 0 || n > str.length())
            n = str.length();
        // Example: right("abcdef", 2) gives "ef"; an out-of-range n returns the whole string.
        return str.substring(str.length() - n);
    }

    // Converte um numero para string com pelo menos duas casas decimais, i.e, 5.10 ou 6.00
    public static String numFmt(double num) {
        String oldNum = Double.toString(num);

        // The cast truncates toward zero, so the integer part of -1.5 is -1; a value outside int
        // range saturates.
        int ptIn = (int) num;

        // The integer part as written, sign included, so -0.5 counts "-0"
        int tamPtIn = oldNum.indexOf('.');

        String newNum;

        if (num == ptIn)
            newNum = ptIn + ".00";
        else {
            newNum = oldNum;

            int tamNum = oldNum.length();

            // Pads a single decimal: 5.1 becomes "5.10".
            if (tamNum < tamPtIn + 2 + 1)
                newNum += '0';
            else if (tamNum > tamPtIn + 2 + 1) {
                // Cuts at the first '0' after two decimals: 1.2345 stays "1.2345", 1.23405 becomes
                // "1.234". Scientific notation such as 1.0E-5 does not fit this length rule.
                int i = tamPtIn + 2 + 1; // +1 = '.'
                while (i < tamNum && newNum.charAt(i) != '0')
                    i++;
                newNum = newNum.substring(0, i);
            }
        }

        return newNum;
    }

    // Converte string para int, a string precisa estar formatada para um inteiro ou double
    public static int getInt(String num) {
        if (num == null)
            num = "";
        if (num.length() == 0)
            num = "0";

        double inNum;

        try {
            // Accepts decimal text, and "3.9" gives 3 because the cast truncates; unparsable text
            // is logged and gives 0.
            inNum = Double.parseDouble(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            inNum = Double.parseDouble("0");
        }

        return (int) inNum;
    }

    // Retorna uma representacao em hexadecimal de array de bytes 'array'
    public static String toHex(byte[] array, boolean upper) {
        if (array == null)
            array = "".getBytes();

        StringBuilder hexString = new StringBuilder();
        if (upper) {
            for (byte b : array)
                hexString.append(String.format("%02X", (0xFF & b)));
        } else {
            for (byte b : array)
                hexString.append(String.format("%02x", (0xFF & b)));
        }

        return hexString.toString();
    }

    // Converte o tamanho (1 a 6) para numero de pixels, de acordo com a quantidade de dados
    public static int tam2px(int tam, String dados) {
        if (tam < 1 || tam > 6)
            return 0;

        if (dados == null || dados.length() == 0)
            return 0;

        // Size grows linearly with data length: cm = (0.00206888 * len + 0.33044) * tam, cut down
        // to one decimal, then times pixels per cm for that length range.
        float cAEqTgs = 0.00206888f;
        float cLEqTgs = 0.33044f;

        float pxCm;

        int x = dados.length();

        /**
         * Fator de conversão CM em PX
         * */
        if      (x <= 50) pxCm = 101.968506f;
        else if (x <= 100) pxCm = 96.850395f;
        else if (x <= 150) pxCm = 97.637794f;
        else if (x <= 200) pxCm = 92.519684f;
        else if (x <= 250) pxCm = 92.125984f;
        else if (x <= 300) pxCm = 92.519684f;
        else if (x <= 350) pxCm = 94.09449f;
        else if (x <= 400) pxCm = 95.66929f;
        else pxCm = 70;

        // Example: 10 chars, tam 2: tg = 0.35113, cm = 0.70226, cut to 0.7, and 0.7 * 101.968506
        // rounds to 71 px.
        float tg = cAEqTgs * x + cLEqTgs;

        float cm = tg*tam;
        float decPrec = (float) Math.floor(cm*10) / 10.0f;
        float px = decPrec * pxCm;

        System.out.println("Tamanho calculado: " + decPrec + " cm");

        return Math.round(px);
    }

    // Converte a largura (1 a 6) para numero de pixels, de acordo com a quantidade de dados
    public static int larg2px(int larg, String dados) {
        if (larg < 1 || larg > 6)
            return 0;

        if (dados == null || dados.length() == 0)
            return 0;

        float cAEqTgs = 0.139473f;
        float cLEqTgs = 0.415674f;

        float pxCm;

        int x = dados.length();

        /**
         * Fator de conversão CM em PX
         * */
        if      (x == 1) pxCm = 79.13386f;
        else if (x == 2) pxCm = 86.614174f;
        else if (x == 3) pxCm = 80.314964f;
        else if (x == 4) pxCm = 81.88976f;
        else if (x == 5) pxCm = 80.708664f;
        else if (x <= 7) pxCm = 80.708664f;
        else if (x <= 10) pxCm = 80.314964f;
        else if (x <= 15) pxCm = 79.52756f;
        else if (x <= 20) pxCm = 92.519684f;
        else if (x <= 25) pxCm = 80.314964f;
        else if (x <= 30) pxCm = 80.314964f;
        else pxCm = 59.05512f;

        // Example: 5 chars, larg 1: tg = 1.113039, cut to 1.1, and 1.1 * 80.708664 rounds to 89
        // px.
        float tg = cAEqTgs * x + cLEqTgs;

        float cm = tg * larg;
        float decPrec = (float) Math.floor(cm*10) / 10.0f;
        float px = decPrec * pxCm;

        System.out.println("Largura calculada: " + decPrec + " cm");

        return Math.round(px);
    }

    // argb(0,0,0,0) = transparente
    public static Bitmap trimBitmap(Bitmap bitmap, int trimColor) {
        // Finds the smallest box holding every pixel whose ARGB differs exactly from trimColor,
        // checking every pixel.
        int minX = Integer.MAX_VALUE, maxX = 0;
        int minY = Integer.MAX_VALUE, maxY = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        long dtp = System.currentTimeMillis();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Verifica apenas a cor
                if (bitmap.getPixel(x, y) != trimColor) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;

                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        dtp = System.currentTimeMillis() - dtp;

        Bitmap newBitmap = bitmap;

        long dtr = 0;
        // If every pixel equals trimColor, minX stays Integer.MAX_VALUE and the blank bitmap is
        // returned as it is.
        if ( minX == Integer.MAX_VALUE || ((maxX - minX + 1) == width && (maxY - minY + 1) == height) )
            System.out.println("Bitmap nao tem margens!");
        else {
            dtr = System.currentTimeMillis();
            newBitmap = Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
            dtr = System.currentTimeMillis() - dtr;
        }

        System.out.println("Tempo para percorrer bitmap: " + dtp + " ms");
        System.out.println("Tempo para remover margens (desprezivel): " + dtr + " ms");
        System.out.println("Tempo total (trimBitmap): " + (dtp + dtr) + " ms");

        return newBitmap;
    }

    /**
     * With onzero, copying stops at the first zero byte, and that zero is not copied.
     */
    public static ArrayList<Byte> bytes2array(boolean onzero, byte... bytes) {
        if (bytes == null)
            bytes = new byte[0];

        ArrayList<Byte> array = new ArrayList<>();

        for (byte b : bytes) {
            if ( (b == 0) && onzero )
                break;
            array.add(b);
        }

        return array;
    }

    /**
     * The result always has array.size() bytes; with onzero, bytes from the first zero on stay 0.
     * A null element throws on unboxing.
     */
    public static byte[] array2bytes(boolean onzero, ArrayList<Byte> array) {
        if (array == null)
            array = new ArrayList<>();

        int size = array.size();

        byte[] bytes = new byte[size];

        for (int i = 0; i < size; i++) {
            if (array.get(i) == 0 && onzero)
                break;
            bytes[i] = array.get(i);
        }

        return bytes;
    }

    public static dsImpressora.infoHW getPrinterInfo(String model) {
        if (model == null)
            return null;

        // The name is matched in upper case against the table, so "i9" finds I9 but mixed-case
        // names such as "SMARTPOS" must be uppercase in the table.
        String mod = model.toUpperCase();

        dsImpressora ds = new dsImpressora();
        for (int i = 0; i < ds.getIDHardwareImpressoraSize(); i++) {
            if ( mod.equals(ds.getIDHardwareImpressora(i).modelo) )
                return ds.getIDHardwareImpressora(i);
        }

        return null;
    }

    public static boolean isPrinter(UsbDevice device) {
        boolean res = false;

        if (device == null)
            return false;

        int cls = UsbConstants.USB_CLASS_PRINTER;

        int intfCount = device.getInterfaceCount();
        for (int i = 0; i < intfCount; i++) {
            if (device.getInterface(i).getInterfaceClass() == cls) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Needs both a printer-class USB interface and a VID/PID pair from the table; gives the first
     * matching model name or null.
     */
    public static String isAltaniaPrinter(UsbDevice device) {
        if ( !isPrinter(device) )
            return null;

        dsImpressora ds = new dsImpressora();
        for (int i = 0; i < ds.getIDHardwareImpressoraSize(); i++) {
            if ( device.getVendorId() == ds.getIDHardwareImpressora(i).VID && device.getProductId() == ds.getIDHardwareImpressora(i).PID )
                return ds.getIDHardwareImpressora(i).modelo;
        }
        return null;
    }

    public static boolean isCurrentPrinter(UsbDevice device, String model) {
        if (device == null || model == null)
            return false;

        // Find the printer info detailed
        dsImpressora.infoHW ph = getPrinterInfo(model);
        if (ph == null)
            return false;

        // isPrinter is checked last, so it runs only when the ids already match.
        return ( device.getVendorId() == ph.VID && device.getProductId() == ph.PID && isPrinter(device) );
    }
}
