package com.altania.e1.Impressora.Utilidades;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsImpressora;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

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

/**
 * Classe com funções utilitárias
 */
public class Utilidades {
    private static final String TAG = "Utilidades";

    /**
     * @brief Função para retornar o primeiro node filho que possuir o nome especificado
     *
     * @param n referência ao node de origem, cujos filhos serão visitados
     * @param name referência a string com o nome do node-filho a ser acessado
     * @param elementsOnly true-> retorna apenas elementos do tipo Element; false-> retorna nodes de quaisquer tipos
     *
     * @return o primeiro node-filho cujo nome é pesquisado. Nulo caso não seja encontrado
     */
    public static Node namedItem(Node n, String name, boolean elementsOnly) {
        //Argumentos de entrada
        if(name == null)
            name = "";

        //Acessa os elementos filhos de 'n'
        NodeList nList = n.getChildNodes();

        //Acessa item por item para busca de nome
        for(int i=0; i<nList.getLength(); i++){
            Node ni = nList.item(i);

            //Somente retorna se não for Null
            if(elementsOnly){
                if((ni.getNodeType() == Node.ELEMENT_NODE) && ni.getNodeName().equals(name))
                    return ni;
            }
            else if(ni.getNodeName().equals(name))
                return ni;
        }

        //Não encontrou nada
        return null;
    }

    /**
     * @brief Função para retornar uma lista de nodes que possuem o nome informado
     *
     * @param n referência ao node de origem, cujos filhos serão visitados
     * @param name referência à string com o nome do node-filho a ser acessado
     *
     * @return lista de nodes cujos nomes batem com o nome procurado. Lista vazia caso não seja encontrado
     */
    public static NodeList elementsByTagName(Node n, String name){
        //Argumentos de entrada
        if(name == null)
            name = "";

        //Elemento não é válido
        if(n == null || n.getNodeType() != Node.ELEMENT_NODE){
            // An empty list is returned for non-elements so callers can loop without a null check.
            return new NodeList() {
                @Override
                public Node item(int i) {
                    return null;
                }

                @Override
                public int getLength() {
                    return 0;
                }
            };

        }

        // getElementsByTagName searches all descendants, not only direct children as namedItem
        // does.
        return ((Element)n).getElementsByTagName(name);
    }

    /**
     * @brief Função para retornar valor de atributo de um node
     *
     * @param n referência ao node cujo atributo será extraído
     * @param name referência à string com o nome do atributo
     *
     * @return valor do atributo solicitado. String vazia caso não seja encontrado
     */
    public static String attribute(Node n, String name){
        //Argumentos de entrada
        if(name == null)
            name = "";

        //Elemento não é válido
        if(n == null || n.getNodeType() != Node.ELEMENT_NODE){
            return "";
        }

        return ((Element)n).getAttribute(name);
    }

    /**
     * @brief Função capaz de realizar inserção de node após refChild
     *
     * @param parent referência ao node pai que gerenciará a operação de inserção
     * @param newChild referência ao node a ser inserido
     * @param refChild referência ao node na qual newNode deverá ser inserido após o mesmo
     *
     * @return referência ao node inserido
     */
    public static Node insertAfter(Node parent, Node newChild, Node refChild){
        //Insere referenciando próximo node
        return parent.insertBefore(newChild, (refChild == null ? null : refChild.getNextSibling()));
    }

    /**
     * @brief Função capaz de realizar inserção de node antes de outro especificado
     *
     * @param parent referência ao node pai que gerenciará a operação de inserção
     * @param newChild referência ao node a ser inserido
     * @param refChild referência ao node na qual newNode deverá ser inserido antes o mesmo
     *
     * @return referência ao node inserido
     */
    public static Node insertBefore(Node parent, Node newChild, Node refChild){
        //Insere referenciando node atual
        return parent.insertBefore(newChild, (refChild != null ? refChild : parent.getFirstChild()));
    }

    /**
     * @brief Função capaz de adicionar node ao final da árvore de elementos
     *
     * @param parent referência ao node pai que gerenciará a operação de inserção
     * @param n referência ao node a ser inserido
     *
     * @return referência ao node inserido
     */
    public static Node appendChild(Node parent, Node n){
        if(parent == null || n == null)
            return null;

        return parent.appendChild(n);
    }

    /**
     * @brief Função capaz de trocar um node filho por outro
     *
     * @param parent referência ao node pai que gerenciará a operação de troca
     * @param newChild referência ao node novo que substituirá o antigo
     * @param oldChild referência ao node antigo a ser substituído
     *
     * @return referência ao node removido
     */
    public static Node replaceChild(Node parent, Node newChild, Node oldChild){
        if(parent == null || newChild == null || oldChild == null)
            return null;

        //Não substitui node por ele mesmo
        if(newChild.isSameNode(oldChild))
            return null;

        return parent.replaceChild(newChild, oldChild);
    }

    /**
     * @brief Função capaz de remover um node filho de outro
     *
     * @param parent referência ao node pai que gerenciará a operação de remoção
     * @param n referência ao node a ser removido
     *
     * @return referência ao node removido
     */
    public static Node removeChild(Node parent, Node n){
        if(parent == null || n == null)
            return null;

        return parent.removeChild(n);
    }

    /**
     * @brief Função para converter um documento em uma string XML
     *
     * @param doc referência ao documento a ser convertido para string
     *
     * @return valor do documento convertido em string
     *
     * @throws Exception -> Lança excessão
     */
    public static String doc2string(Document doc)  throws Exception {
        StringWriter sw = new StringWriter();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        transformer.transform(new DOMSource(doc), new StreamResult(sw));
        return sw.toString();
    }

    /**
     * @brief Função capaz de criar um novo documento
     *
     * @return referência ao documento criado
     *
     * @throws Exception -> Lança uma excessão
     */
    public static Document newDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
    }

    /**
     * @brief Função capaz de converter de inteiro para um conjunto de bits
     *
     * @param decNum valor decimal a ser utilizado
     *
     * @return valor do decimal em formato de conjunto de bits
     */
    public static BitSet intToBits( int decNum ) {
        // Only values that fit in 16 bits are mapped; negative numbers (32-char binary string) and
        // values of 65536 or more return an empty BitSet.
        BitSet bits = new BitSet( 16 );

        String bitString = Integer.toBinaryString( decNum );
        String num = "";
        String zeros = "";

        if(bitString.length() <= 16)
        {
            for(int i=bitString.length(); i<16; i++)
                zeros += "0";

            num = zeros + bitString;
            bitString = "";

            // The zero-padded string is reversed so index i holds bit i counted from the least
            // significant end; e.g. 5 sets bits 0 and 2.
            for(int i=15; i>=0; i--)
                bitString += num.charAt(i);

            for(int i=15; i>=0; i--)
            {
                if(bitString.charAt(i) == '1')
                    bits.set(i);
            }
        }

        return bits;
    }

    /**
     * @brief Função capaz de truncar uma string
     *
     * @param str string a ser truncada
     * @param pos índice do primeiro caractere a ser truncado
     *
     * @return string truncada
     */
    public static String truncate(String str, int pos) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        //Índice possui valor negativo
        if(pos<0)
            pos = 0;
        //Índice é maior do que o tamanho da string
        else if(pos > str.length())
            pos = str.length();

        //Retorna string até o limite de pos
        return str.substring(0,pos);
    }

    /**
     * @brief Função capaz de adicionar caractere ch ao fim de uma string str até atingir tam
     *          caracteres
     *
     * @param str string a ser "tratada"
     * @param tam tamanho total da string final
     * @param ch caractere a ser utilizado
     * @param truncar true -> ocorrerá um truncamento se o len(str) > tam; false -> senão
     *
     * @return string final ajustada conforme parâmetros de entrada
     */
    public static String leftJustified(String str, int tam, char ch, boolean truncar) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        String chars = "";
        String retorno;
        // Negative tam means no padding and no truncation.
        tam = (tam < 0) ? str.length() : tam;

        //Carrega os caracteres
        for(int i=str.length(); i<tam; i++){
            chars += ch;
        }

        retorno = str + chars;

        //Se ocorrer truncamento
        if(truncar){
            // Truncation only matters when str was already longer than tam, since padding never
            // exceeds tam.
            retorno = truncate(retorno, tam);
        }

        //Retorna string final
        return retorno;
    }

    /**
     * @brief Função capaz de adicionar caractere ch ao início de uma string str até atingir tam
     *          caracteres
     *
     * @param str string a ser "tratada"
     * @param tam tamanho total da string final
     * @param ch caractere a ser utilizado
     * @param truncar true -> ocorrerá um truncamento se o len(str) > tam; false -> senão
     *
     * @return string final ajustada conforme parâmetros de entrada
     */
    public static String rightJustified(String str, int tam, char ch, boolean truncar) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        String chars = "";
        String retorno;
        tam = (tam < 0) ? str.length() : tam;

        //Carrega os caracteres
        for(int i=str.length(); i<tam; i++){
            chars += ch;
        }

        retorno = chars + str;

        //Se ocorrer truncamento
        if(truncar){
            // Truncation keeps the leftmost tam characters, so with a longer str its tail is cut,
            // not its head.
            retorno = truncate(retorno, tam);
        }

        //Retorna string final
        return retorno;
    }

    /**
     * @brief Função capaz de adicionar caractere ch ao início/fim de uma string str até
     *          atingir |tam| caracteres:
     *
     *          tam > 0 - Adiciona ch ao início da string até atingir tam caracteres.
     *
     *          tam < 0 - Adiciona ch ao fim da string até atingir |tam| caracteres.
     *
     *          Se |tam| não for maior que o tamanho da string, ela é retornada sem alteração.
     *
     * @param str string a ser "tratada"
     * @param tam tamanho total da string final
     * @param ch caractere a ser utilizado
     *
     * @return string final ajustada conforme parâmetros de entrada
     */
    public static String arg1(String str, int tam, char ch) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        // The sign of tam picks the side: positive pads on the left, negative on the right; e.g.
        // ("7", 3, '0') gives "007" and ("7", -3, '0') gives "7  " with spaces replaced by '0'.
        if(Math.abs(tam) > str.length()) {
            if(tam > 0){
                return Utilidades.rightJustified(str, tam, ch, false);
            }else
                return Utilidades.leftJustified(str, tam * -1, ch, false);
        }else
            return str;
    }

    /**
     * @brief Função capaz de inserir uma substring in em uma posição pos qualquer da string str
     *
     * @param str string a ser "tratada"
     * @param pos índice na qual a substring deverá começar a ser incluída
     * @param in substring a ser incluída na string
     *
     * @return string final com a substring já incluída
     */
    public static String insert(String str, int pos, String in) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        //Sem alterações
        if(in == null)
            return str;
        if(pos < 0)
            return str;

        //Índice está fora da string
        if(pos>str.length()){
            // Past the end, the string is padded with spaces up to pos before appending; e.g. "ab"
            // at pos 4 with "X" gives "ab  X".
            return Utilidades.leftJustified(str,pos,' ',true) + in;
        }

        //Carrega parte pre índice
        String str1 = str.substring(0,pos);

        //Carrega parte pos índice
        String str2 = str.substring(pos);

        //Retorna com substring incluída
        return str1 + in + str2;
    }

    /**
     * @brief Função capaz de inserir uma substring in no início da string str
     *
     * @param str string a ser "tratada"
     * @param in substring a ser incluída na string
     *
     * @return string final com a substring já incluída no início
     */
    public static String prepend(String str, String in) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;
        in = (in == null) ? "" : in;

        //Retorna com substring incluída
        return in + str;
    }

    /**
     * @brief Função capaz de extrair uma substring de uma smtring str a partir de uma posição
     *          pos com quantidade de caracteres count
     *
     * @param str string a ser "tratada"
     * @param pos índice inicial para extração
     * @param count quantidade de caracteres a ser extraída
     *
     * @return substring extraída conforme os argumentos de entrada
     */
    public static String mid(String str, int pos, int count) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        //Sem alterações
        if(pos < 0)
            pos = 0;

        // A start past the end gives an empty string; a negative count or one past the end returns
        // everything from pos.
        if(pos > str.length())
            return "";

        //Carrega substring pos até final
        String subString = str.substring(pos);

        //Substring extrai até o limite desejado
        if(count<0 || count>subString.length()){
            return subString;
        }

        //Retorna a substring da posição inicial até count caracteres
        return subString.substring(0,count);
    }

    /**
     * @brief Função capaz de extrair os caracteres da esquerda para direita da string str
     *
     * @param str string a ser "tratada"
     * @param count quantidade de caracteres a ser extraída
     *
     * @return substring extraída conforme os argumentos de entrada
     */
    public static String left(String str, int count) {
        str = (str == null) ? "" : str;

        //Índice é maior do que o tamanho da string
        if(count<0 || count>str.length())
            count = str.length();

        //Carrega string da esquerda para direita
        return str.substring(0,count);
    }

    /**
     * @brief Função capaz de extrair os caracteres da direita para esquerda da string str
     *
     * @param str string a ser "tratada"
     * @param count quantidade de caracteres a ser extraída
     *
     * @return substring extraída conforme os argumentos de entrada
     */
    public static String right(String str, int count) {
        //Argumentos de entrada
        str = (str == null) ? "" : str;

        //Índice é maior do que o tamanho da string
        if(count<0 || count>str.length())
            count = str.length();

        //Carrega os últimos count caracteres da string
        return str.substring(str.length()-count);
    }

    /**
     * @brief Função capaz de formatar um número com seus devidos centavos, sendo dois
     *          números após o ponto
     *
     * @param num valor a ser formatado
     *
     * @return número formatado em string conforme descrito
     */
    public static String numFmt(double num){

        int ptIn = (int)num;
        String newNum, oldNum ;

        oldNum = Double.toString(num);
        // The integer part as written, sign included, so -0.5 counts "-0"
        int tamPtIn = oldNum.indexOf('.');
        int tamNum = oldNum.length();

// Número inteiro -> anexa .00
        if(num == ptIn){
            newNum = ptIn + ".00";

        }else{
// Número flutuante
// Faltam decimais -> anexa 0
            newNum = oldNum;

            // A single decimal digit is padded to two; e.g. 2.5 gives "2.50". The length math
            // assumes no exponent form from Double.toString.
            if(tamNum < (tamPtIn + 2 + 1 )){
                newNum += "0";

            }else{

// Limita número de casas decimais cortando a string no primeiro zero
// encontrado após o segundo dígito decimal
                if(tamNum > (tamPtIn + 2 + 1 )){
                    int i;
                    // Digits after the second decimal are kept until the first '0'; e.g. 1.2345
                    // stays "1.2345", while 1.23405 becomes "1.234". Rounding is never applied.
                    for(i = tamPtIn + 2 + 1; i < tamNum; i++){

                        if(newNum.charAt(i) == '0')
                            break;
                    }
                    newNum = newNum.substring(0,i);
                }
            }
        }
        return newNum;
    }

    /**
     * @brief Função capaz de formatar uma string de dados em um inteiro
     *
     * @param num string a ser convertida
     *
     * @return valor inteiro da string passada
     */
    public static int getInt(String num){
        double inNum;

        //Trata de caso nulo
        num = (num == null ? "" : num);

        //String é nula
        if(num.length() == 0)
            num = "0";

        try{
            inNum = Double.parseDouble(num);
        }catch(NumberFormatException e){
            e.printStackTrace();
            inNum = Double.parseDouble("0");
        }

        // Fractions are truncated toward zero; e.g. "3.9" gives 3 and "-3.9" gives -3. Unparsable
        // text and empty or null input give 0.
        return (int)inNum;
    }

    /**
     * @brief Função capaz de converter dados em hexadecimal
     *
     * @param array array a ser convertido
     * @param uppercase true -> letras serão maisculas; false -> senão
     *
     * @return string contendo valor hexadecimal do array passado
     */
    public static String toHex(byte[] array, boolean uppercase){
        //Argumentos de entrada
        array = array == null ? "".getBytes() : array;

        StringBuilder hexString = new StringBuilder();

        //Converte para maiscula
        if(uppercase){
            for (byte b: array)
                hexString.append(String.format("%02X", 0xFF & b));
        }
        //Converte para minúscula
        else{
            for (byte b: array)
                hexString.append(String.format("%02x", 0xFF & b));
        }

        return hexString.toString();
    }

    /**
     * @brief Função capaz de converter o parâmetro de dimensão de tamanho do código de barras
     *          em pixels
     *
     * @param tam tamanho em centímetros. Valores aceitáveis: 1, 2, 3, 4, 5, 6
     * @param dados dados a serem usados em confecção do código de barras
     *
     * @return valor em pixels referente ao tamanho em centímetros
     */
    public static int tam2px(int tam, String dados)
    {

        float tgs;
        float tagpx;
        float px;
        float cm;

        final float cAEqTgs = 0.00206888F;
        final float cLEqTgs = 0.33044F;

        final float d2 = 101.968506F;
        final float d3 = 96.850395F;
        final float d4 = 97.637794F;
        final float d5 = 92.519684F;
        final float d6 = 92.125984F;
        final float d7 = 92.519684F;
        final float d8 = 94.09449F;
        final float d9 = 95.66929F;
        final float d10 = 70;

        // Verifica se o argumento dimensão de tamanho do código de barras possui valor
        //   válido
        if(tam < 1 || tam > 6)
        {
            // Out-of-range size or empty data yields 0 px instead of an error, so callers must
            // treat 0 as invalid.
            return 0;
        }

        if(dados == null || dados.length() == 0)
        {
            return 0;
        }

        int x = dados.length();

        //  Define o fator de pixels por centímetro de acordo com a quantidade de
        //   caracteres
        if(x <= 50)
            tgs = d2;
        else if(x <= 100)
            tgs = d3;
        else if(x <= 150)
            tgs = d4;
        else if(x <= 200)
            tgs = d5;
        else if(x <= 250)
            tgs = d6;
        else if(x <= 300)
            tgs = d7;
        else if(x <= 350)
            tgs = d8;
        else if(x <= 400)
            tgs = d9;
        else
            tgs = d10;

        // Obtém a tangente do ângulo entre a largura e o tamanho da barcode
        tagpx = cAEqTgs * x + cLEqTgs;

        // Calcula o tamanho em centímetros
        cm = tagpx * tam;
        // The size in centimetres is floored to one decimal before scaling; e.g. 10 characters
        // with tam 1 gives 0.02069 * 10 + 0.33044 = 0.537, floored to 0.5 cm, times 101.968506 is
        // about 50.98, rounded to 51 px.
        cm = ((float) Math.floor(cm * 10)) / 10;
        px = cm * tgs;    // calcula os pixels

        System.out.println("Tamanho calculado: " + cm + " cm");
        return (Math.round(px));    // retorna arredondado
    }

    /**
     * @brief Função capaz de converter o parâmetro de dimensão de largura do código de barras
     *          em pixels
     *
     * @param larg largura em centímetros. Valores aceitáveis: 1, 2, 3, 4, 5, 6
     * @param dados dados a serem usados em confecção do código de barras
     *
     * @return valor em pixels referente a largura em centímetros
     */
    public static int larg2px(int larg, String dados)
    {

        float tgsl;
        float taglpx;
        float px;
        float cm;

        final float cAEqTgs = 0.139473F;
        final float cLEqTgs = 0.415674F;

        final float d1 = 79.13386F;
        final float d2 = 86.614174F;
        final float d3 = 80.314964f;
        final float d4 = 81.88976f;
        final float d5 = 80.708664f;
        final float d6 = 80.708664f;
        final float d7_10 = 80.314964f;
        final float d11_15 = 79.52756f;
        final float d16_20 = 92.519684f;
        final float d21_25 = 80.314964f;
        final float d26_30 = 80.314964f;
        final float d36 = 59.05512f;

        //  Verifica se o argumento dimensão de largura do código de barras possui valor
        //   válido
        if(larg < 1 || larg > 6)
        {
            return 0;
        }

        if(dados == null || dados.length() == 0)
        {
            return 0;
        }

        int x = dados.length();

        // Define o fator de pixels por centímetro de acordo com a quantidade de
        //   caracteres
        if(x == 1)
            tgsl = d1;
        else if(x == 2)
            tgsl = d2;
        else if(x == 3)
            tgsl = d3;
        else if(x == 4)
            tgsl = d4;
        else if(x == 5)
            tgsl = d5;
        else if(x <= 7)
            tgsl = d6;
        else if(x <= 10)
            tgsl = d7_10;
        else if(x <= 15)
            tgsl = d11_15;
        else if(x <= 20)
            tgsl = d16_20;
        else if(x <= 25)
            tgsl = d21_25;
        else if(x <= 30)
            tgsl = d26_30;
        else
            tgsl = d36;

        // Obtém a tangente do ângulo entre a largura e o tamanho da barcode
        taglpx = cAEqTgs * x + cLEqTgs;

        // Calcula o tamanho em centímetros
        cm = taglpx * larg;
        // Same one-decimal floor as in tam2px; e.g. 10 characters with larg 1 gives 0.139473 * 10
        // + 0.415674 = 1.810, floored to 1.8 cm, times 80.314964 is about 144.57, rounded to 145
        // px.
        cm = ((float) Math.floor(cm * 10)) / 10;
        px = cm * tgsl;    // calcula os pixels

        System.out.println("Largura calculada: " + cm + " cm");
        return (Math.round(px));    // retorna arredondado
    }

    /**
     * @brief Função capaz de converter um vetor de bytes em um vetor ArrayList de bytes
     *
     * @param stopOnNull true -> pára assim que encontrar um valor igual a 0; false -> senão
     * @param bytes vetor de bytes a ser convertido
     *
     * @return referência ao vetor ArrayList de bytes
     */
    public static ArrayList<Byte> bytes2array(boolean stopOnNull, byte ...bytes)
    {
        //Argumentos de entrada
        bytes = (bytes == null ? new byte[0] : bytes);

        ArrayList<Byte> array = new ArrayList<>();

        //Inclusão dos dados
        for(byte b : bytes){
            // The terminating 0 itself is never added to the list.
            if(b == 0 && stopOnNull)
                break;
            array.add(b);
        }

        return array;
    }

    /**
     * @brief Função capaz de converter um vetor ArrayList em um vetor de bytes
     *
     * @param stopOnNull true -> pára assim que encontrar um valor igual a 0; false -> senão
     * @param array vetor ArrayList de bytes
     *
     * @return referência ao vetor de bytes convertido
     */
    public static byte[] array2bytes(boolean stopOnNull, ArrayList<Byte> array)
    {
        //Argumentos de entrada
        array = (array == null ? new ArrayList<Byte>() : array);

        int size = array.size();
        byte[] bytes = new byte[size];

        // With stopOnNull, copying stops at the first 0 but the array keeps its full size, so the
        // remaining positions stay 0; a null element in the list throws on unboxing.
        for(int i = 0; (i < size && ((array.get(i) != 0 || !stopOnNull))); i++){
            bytes[i] = array.get(i);
        }

        return bytes;
    }

    /**
     * @brief Função capaz de obter informações da impressora através da <modelo da impressora>
     *
     * @param modelo nome do modelo da impressora
     *
     * @return estrutura com as informações da impressora. Nula caso nenhum modelo for
     *          encontrado
     */
    public static dsImpressora.infoHW getPrinterInfo(String modelo){
        if(modelo == null)
            return null;

        // Matching ignores case.
        modelo = modelo.toUpperCase();
        dsImpressora ds = new dsImpressora();

        for(int i=0; i<ds.getIDHardwareImpressoraSize(); i++)
            if(modelo.equalsIgnoreCase(ds.getIDHardwareImpressora(i).modelo))
                return ds.getIDHardwareImpressora(i);

        return null;
    }

    /**
     * @brief Função capaz de identificar se o dispositivo USB é uma possível impressora
     *
     * @param device dispositivo USB vindo de um object do tipo <android.hardware.usb.UsbDevice>
     *
     * @return true -> é impressora; false -> senão
     */
    public static boolean isPrinter(UsbDevice device){
        if(device == null)
            return false;

        //O dispositivo possui uma interface de Printer
        int intfCount = device.getInterfaceCount();

        // Informando quem é o printer
        for (int i = 0; i < intfCount; i++) {
            // Any one printer-class interface is enough; devices exposing it on a later interface
            // still qualify.
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }

        return false;
    }

    /**
     * @brief Função capaz de identificar se o dispositivo USB é realmente uma impressora Altania
     *
     * @param device dispositivo USB vindo de um object do tipo <android.hardware.usb.UsbDevice>
     *
     * @return < Modelo da impressora > -> é impressora; null -> senão
     */
    public static String isAltaniaPrinter(UsbDevice device){
        if(!isPrinter(device))
            return null;

        dsImpressora ds = new dsImpressora();

        for(int i=0; i<ds.getIDHardwareImpressoraSize(); i++)
            if(device.getVendorId() == ds.getIDHardwareImpressora(i).VID && device.getProductId() == ds.getIDHardwareImpressora(i).PID)
                return ds.getIDHardwareImpressora(i).modelo;

        return null;
    }

    /**
     * @brief Função capaz de realizar a combinação de um dispositivo USB com a impressora
     *          desejada
     *
     * @param device dispositivo USB vindo de um object do tipo <android.hardware.usb.UsbDevice>
     * @param modelo referência a uma string com o modelo da impressora
     *
     * @return true -> dispositivo é igual a impressora; false -> senão
     */
    public static boolean isCurrentPrinter(UsbDevice device, String modelo){
        //Argumentos válidos?
        if(device == null || modelo == null)
            return false;

        //Pega dados da impressora passada
        dsImpressora.infoHW printerInfo = getPrinterInfo(modelo);

        //Impressora não encontrada -> dados não correspondem a uma impressora Altania
        if(printerInfo == null)
            return false;

        //Verifica se é a mesma impressora, através de seus valores de VID e PID
        return (device.getVendorId() == printerInfo.VID && device.getProductId() == printerInfo.PID && isPrinter(device));
    }

    /**
     * @brief Função capaz de redimensionar uma imagem para extrair o valor máximo de largura
     *          da imagem
     *
     * @param bitmap bitmap da imagem a ser redimensionada
     * @param idImpressora indice da impressora
     *
     * @return Bitmap da imagem redimensionada
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int idImpressora){
        if(bitmap == null)
            return null;

        //Pega altura maxima e largura da imagem
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int maxWidth = getMaxWidthForPrinter(idImpressora);
        // Only wider images are scaled down, keeping the aspect ratio; e.g. 800x600 on a 576-dot
        // printer becomes 576x432. Narrower images are never enlarged.
        if (width > maxWidth) {
            height = Math.round((float)(maxWidth * height) / (float)width);
            width = maxWidth;
        }

        Log.d(TAG, String.format("Width: %d ; Height: %d", width, height));
        // Called even when the size is unchanged.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * @brief Função capaz de retornar a largura máxima de uma determinada impressora
     *
     * @param idImpressora indice da impressora
     *
     * @return Inteiro com a dimensão em pixels
     */
    public static int getMaxWidthForPrinter(int idImpressora){
        final int DF_80_UTIL_PAPER_WIDTH = 72;
        final int DF_55_UTIL_PAPER_WIDTH = 48;
        final int DF_PRINTER_RESOLUTION = 8;
        int maxWidth;

        // Only connection types 5, 6 and 7 look at the printer index; every other type assumes an
        // 80 mm printer at 576 dots.
        switch (Conexao.getTipo()) {
            default:
                maxWidth = DF_PRINTER_RESOLUTION * DF_80_UTIL_PAPER_WIDTH; //papel 80mm: 72mm * 8 pontos/mm     // 576
                break;

            case 5:
            case 6:
            case 7:
                if (is80Printer(idImpressora))
                    maxWidth = DF_PRINTER_RESOLUTION * DF_80_UTIL_PAPER_WIDTH;                              // 576
                else
                    maxWidth = DF_PRINTER_RESOLUTION * DF_55_UTIL_PAPER_WIDTH;                              // 384
                break;
        }

        return maxWidth;
    }

    /**
     * @brief Função capaz de decodificar uma string codificada em Base64
     *
     * @param dados string codificada em Base64 a ser decodificada
     *
     * @return array de bytes decodificados
     */
    public static byte[] decodeBase64(String dados){
        return Base64.decode(dados, Base64.DEFAULT);
    }

    /**
     * @brief Função capaz de ler dados a partir de um arquivo
     *
     * @param path caminho do diretório e arquivo a ser lido
     *
     * @return dados lidos a partir do arquivo
     *
     * @throws IOException -> dispara excessão
     */
    public static String readFromFile(String path) throws IOException {
        //Argumentos de entrada
        if(path == null)
            return null;

        //Cria referência ao arquivo baseado externo
        File f = new File(Environment.getExternalStorageDirectory(), path);

        //Abre para leitura
        BufferedReader br = new BufferedReader(new FileReader(f));

        //Objeto que irá armazenar os dados do arquivo
        StringBuilder data = new StringBuilder();

        //Resgata todos os dados dele
        String line ;

        // readLine drops line breaks, so all lines are joined with no separator. The reader is not
        // closed if a read throws.
        while((line = br.readLine()) != null){
            data.append(line);
        }

        //Fecha
        br.close();

        return data.toString();
    }

    /**
     * @brief Função capaz de logar em consola o ponto de entrada de uma determinada função
     *
     * @param Tag TAG de identificação do log na consola
     * @param __func__ nome da função, geralmente extraída através de __func__ ou __PRETTY_FUNCTION__
     */
    public static void logarEntrada(String Tag, String __func__){
        iLogar(Tag, "Entrada da função", __func__);
    }

    /**
     * @brief Função capaz de logar em consola a lista de parâmetros passados para uma
     *          determinada função
     *
     * @param Tag TAG de identificação do log na consola
     * @param parametros lista de parâmetros da função a ser logada
     */
    public static void logarParametros(String Tag, String ... parametros){
        iLogar(Tag, "Parâmetro(s)", parametros);
    }

    /**
     * @brief Função capaz de logar em consola o retorno de uma determinada função
     *
     * @param Tag TAG de identificação do log na consola
     * @param retornos lista de retornos da função a ser logada
     */
    public static void logarRetornos(String Tag, String ... retornos){
        iLogar(Tag, "Retorno(s)", retornos);
    }

    /**
     * @brief Função capaz de logar em consola o ponto de saída de uma determinada função
     *
     * @param Tag TAG de identificação do log na consola
     * @param __func__ nome da função, geralmente extraída através de __func__ ou __PRETTY_FUNCTION__
     */
    public static void logarSaida(String Tag, String __func__){
        iLogar(Tag, "Saída da função", __func__);
    }

    /**
     * @brief Função interna utilizada para realizar o log
     *
     * @param Tag TAG de identificação do log na consola
     * @param first nome da função ou parâmetro/retorno, geralmente extraída através de __func__ ou __PRETTY_FUNCTION__
     * @param vals valores a serem logados -> podem ser parâmetros ou retornos
     */
    private static void iLogar(String Tag, String first, String... vals){
        final String sep = ", ";
        StringBuilder sb = new StringBuilder();
        // The list copy is needed because Arrays.asList is fixed-size and cannot take the leading
        // entry.
        List<String> params = new ArrayList<String>(Arrays.asList(vals));

        //Adiciona o início
        params.add(0, first);

        int length = params.size();

        for(int i=0; i<length; i++){
            // Values are joined with ", " and no trailing separator; e.g. ("f", "a") logs "f, a".
            if(i < length-1)
                sb.append(params.get(i)).append(sep);
            else
                sb.append(params.get(i));
        }

        Log.i(Tag, sb.toString());
    }

    /**
     * @brief Função capaz de identificar se o modelo da impressora usa papel de 80mm. Esta
     *          função é padrão para todo o tipo de conexão.
     *
     * @param idImpressora indice da impressora
     *
     * @return TRUE -> para impressoras de 80mm. FALSE -> para qualquer outra impressora
     */
    private static boolean is80Printer(int idImpressora){
        // Only these indices count as 80 mm; any other index gets the 384-dot width on connection
        // types 5 to 7.
        return (idImpressora == 19  ||
                idImpressora == 22  ||
                idImpressora == 16);
    }

    /**
     * @brief Função capaz de remover cor de transparência rma imagem bitmap
     *
     * @param bitmap bitmap da imagem a ser tratada
     *
     * @return Bitmap da imagem sem a cor de transparência
     */
    public static Bitmap removeAlpha(Bitmap bitmap){
        // Only bitmaps with alpha are redrawn; others are returned as the same object, not a copy.
        // A null bitmap throws here.
        if(bitmap.hasAlpha()){
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.WHITE);
            // Drawing over a white background makes transparent areas come out white instead of
            // the black that zero RGB would otherwise give.
            canvas.drawBitmap(bitmap, 0, 0, null);
            return newBitmap;
        }
        return bitmap;
    }

    /**
     * @brief Função capaz de converter um bitmap em um array de bytes na forma ESC para impressoras térmicas
     *
     * @param bitmap bitmap a ser convertido
     *
     * @return Array de bytes ESC
     */
    public static byte[] convertBitmapToESC(Bitmap bitmap) {
        // Width is rounded up to a multiple of 8 because each output byte packs 8 horizontal
        // pixels; e.g. a 100 px wide bitmap becomes 104, giving 13 bytes per row, and the 4
        // padding columns stay white (bit 0).
        int width = (bitmap.getWidth() + 7) / 8 * 8;
        int height = bitmap.getHeight();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(0x1d); // GS
        baos.write(0x76); // v
        baos.write(0x30); // 0
        baos.write(0x00); // Normal density
        // The raster header carries width in bytes, not pixels, as low/high byte pair; 576 px
        // gives 72 bytes, so low = 72, high = 0.
        baos.write(width / 8 % 256); // x low byte
        baos.write(width / 8 / 256); // x high byte
        // Height is sent as a 16-bit little-endian row count; e.g. 300 rows gives low = 44, high =
        // 1. Heights of 65536 or more would not fit in these two bytes.
        baos.write(height % 256); // y low byte
        baos.write(height / 256); // y high byte

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x += 8) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int pixelX = x + bit;
                    // Columns past the real bitmap width are padding and are skipped, so getPixel
                    // is never called out of range.
                    if (pixelX < bitmap.getWidth()) {
                        int pixel = bitmap.getPixel(pixelX, y);
                        // Alpha is ignored here, so a transparent pixel reads by its RGB only;
                        // removeAlpha flattens onto white first if transparent areas must print as
                        // blank.
                        int r = (pixel >> 16) & 0xFF;
                        int g = (pixel >> 8) & 0xFF;
                        int b = pixel & 0xFF;
                        // Plain average of R, G and B, not a weighted luminance; e.g. pure red
                        // (255,0,0) averages 85 and prints black.
                        int grayscale = (r + g + b) / 3;
                        if (grayscale < 128) { // Limiar de conversão
                            // Leftmost pixel of each group goes to the most significant bit, and a
                            // set bit means a printed (dark) dot.
                            value |= (1 << (7 - bit));
                        }
                    }
                }
                baos.write(value);
            }
        }

        return baos.toByteArray();
    }

    /**
     * @brief Função capaz de formatar o valor em Real - R$
     *
     * @param moeda Sequência com o valor
     *
     * @return String Valor formatado
     */
    public static String FormatarMoeda(String moeda) {
        if (moeda == null || moeda.isEmpty()) {
            return "";
        }
        try {
            // Converte a String para um valor numérico (ex.: "1234.56" para 1234.56)
            double valor = Double.parseDouble(moeda.replace(",", "."));

            // Formata o valor com 2 casas decimais, substituindo o "." por "," e adicionando separadores de milhar
            Locale brasil = new Locale("pt", "BR");
            NumberFormat formato = NumberFormat.getNumberInstance(brasil);
            formato.setMinimumFractionDigits(2);
            formato.setMaximumFractionDigits(2);
            // Output uses the Brazilian grouping and comma, with no currency symbol; e.g. "1234.5"
            // gives "1.234,50".
            return formato.format(valor);
        } catch (NumberFormatException e) {
            // Caso o parâmetro seja uma String inválida, retorna o valor original
            return moeda;
        }
    }
}
