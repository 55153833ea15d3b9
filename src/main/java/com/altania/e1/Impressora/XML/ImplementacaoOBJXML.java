/*
 * Parses an XML byte array once into a DOM and lets subclasses read it by '|'-joined paths that
 * name the root element and then each child. getValue, getProp and getList share the walk in
 * getNode and differ only in what the last segment names: an element, an attribute or a tag to
 * list. Missing steps give "" or null, not errors.
 */
package com.altania.e1.Impressora.XML;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Impressoras.ImplementacaoBematech;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Base of the XML readers: parses the bytes once and reads values by '|'-separated paths that
 * start at the root element. Text that is no XML leaves an empty document, so every getter
 * answers "".
 */
public class ImplementacaoOBJXML {

    public static class infoPag {
        public String meioPgto = "";
        public double valorPago;
    }

    protected Conexao con;
    protected ImplementacaoBematech ib;
    protected final Document doc;

    public ImplementacaoOBJXML(byte[] xml) {
        Document d = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Coalescing turns CDATA sections into text nodes merged with the text around them, so
            // the tree holds plain text where the document used CDATA.
            f.setCoalescing(true);
            DocumentBuilder b = f.newDocumentBuilder();
            // The empty handler keeps the parser from reporting problems itself; a fatal error
            // still aborts parsing and lands in the catch, leaving doc null.
            b.setErrorHandler(new ErrorHandler() {
                @Override
                public void warning(SAXParseException e) {
                }

                @Override
                public void error(SAXParseException e) {
                }

                @Override
                public void fatalError(SAXParseException e) {
                }
            });
            d = b.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            d = null;
        }
        doc = d;
    }

    private Node getNode(String[] path, int count) {
        if (doc == null || doc.getDocumentElement() == null || count == 0) return null;
        Node n = doc.getDocumentElement();
        // The first segment must match the root name. With count 4 on "CFeCanc|infCFe|emit|xFant",
        // the walk goes root, infCFe, emit, xFant, stopping early once a step yields null.
        if (!n.getNodeName().equals(path[0])) return null;
        for (int i = 1; i < count && n != null; i++) {
            n = Utilidades.namedItem(n, path[i], true);
        }
        return n;
    }

    public String getValue(String path) {
        String[] p = path.split("\\|");
        Node n = getNode(p, p.length);
        return (n == null) ? "" : n.getTextContent().trim();
    }

    public String getProp(String path) {
        String[] p = path.split("\\|");
        // The last segment is an attribute name, so only the earlier ones are walked:
        // "CFeCanc|infCFe|Id" reads attribute Id of infCFe.
        Node n = getNode(p, p.length - 1);
        return (n == null) ? "" : Utilidades.attribute(n, p[p.length - 1]);
    }

    public NodeList getList(String path) {
        String[] p = path.split("\\|");
        Node n = getNode(p, p.length - 1);
        // The last segment is a tag name searched under the walked node; the result is null, not
        // an empty list, when that node is missing.
        return (n == null) ? null : Utilidades.elementsByTagName(n, p[p.length - 1]);
    }

    /**
     * Maps an IBGE state code to its two-letter abbreviation; any code not listed gives "".
     */
    public String ObtemUF(int cUF) {
        switch (cUF) {
            case 11: return "RO";
            case 12: return "AC";
            case 13: return "AM";
            case 14: return "RR";
            case 15: return "PA";
            case 16: return "AP";
            case 17: return "TO";
            case 21: return "MA";
            case 22: return "PI";
            case 23: return "CE";
            case 24: return "RN";
            case 25: return "PB";
            case 26: return "PE";
            case 27: return "AL";
            case 28: return "SE";
            case 29: return "BA";
            case 31: return "MG";
            case 32: return "ES";
            case 33: return "RJ";
            case 35: return "SP";
            case 41: return "PR";
            case 42: return "SC";
            case 43: return "RS";
            case 50: return "MS";
            case 51: return "MT";
            case 52: return "GO";
            case 53: return "DF";
            default: return "";
        }
    }

    public String FormatarMoeda(String moeda) {
        return Utilidades.FormatarMoeda(moeda);
    }

    /** "yyyyMMddHHmmss" to "dd/MM/yyyy - HH:mm:ss". */
    public char[] FormatarDataSAT(String data) {
        // Null or shorter than 14 characters comes back unchanged, null as empty; otherwise
        // positions 0-3, 4-5 and 6-7 are year, month and day, and 8-13 the time.
        if (data == null || data.length() < 14) return (data == null ? "" : data).toCharArray();
        return (data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4) + " - " +
                data.substring(8, 10) + ":" + data.substring(10, 12) + ":" + data.substring(12, 14)).toCharArray();
    }

    /** "yyyy-MM-ddTHH:mm:ss..." to "dd/MM/yyyy HH:mm:ss". */
    public char[] FormatarData(String data) {
        // Null or shorter than 19 characters comes back unchanged; otherwise characters 11-18 are
        // kept as the time and anything after them, such as fractions or a zone offset, is
        // dropped.
        if (data == null || data.length() < 19) return (data == null ? "" : data).toCharArray();
        return (data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + " " +
                data.substring(11, 19)).toCharArray();
    }
}
