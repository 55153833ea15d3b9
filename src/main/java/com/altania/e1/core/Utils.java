/*
 * Static helpers shared by the library: date strings and a sales file name, JSON through Gson,
 * reading and writing text files, toasts, string cleanup and splitting, reflective field reset and
 * hex decoding. The methods hold no shared state beyond the log tag and can be called in any
 * order. A few build on each other: gerarNomeArquivoConciliacao uses gerarDataConciliacao, which
 * uses gerarDataFormatada, and toJson delegates to serializar. The value mask in Mask relies on
 * limparString to strip what remains after the currency symbol is removed.
 */
package com.altania.e1.core;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static String gerarDataFormatada(String formato, Date data) {
        // A new SimpleDateFormat is built on every call, using the default locale and time zone;
        // an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(formato).format(data);
    }

    public static String gerarDataConciliacao() {
        return gerarDataFormatada("yyyy-MM-dd", new Date());
    }

    public static String gerarNomeArquivoConciliacao() {
        // Dashes are stripped from the yyyy-MM-dd date, so the name is "Venda_" followed by eight
        // digits, with no extension.
        return "Venda_" + gerarDataConciliacao().replace("-", "");
    }


    public static String serializar(Object object) throws Exception {
        try {
            // Failures are logged and rethrown unchanged, so callers see Gson's own exception.
            return new Gson().toJson(object);
        } catch (Exception e) {
            Log.e(TAG,"serializar(" + e.getMessage() + ")");
            throw e;
        }
    }

    /***
     * Deserializa uma string JSON para um objeto.
     * @param type Tipo do objeto.
     * @param json String JSON.
     * @param <T> Tipo de retorno.
     * @return Objeto deserializado.
     */
    public static <T> T deserializar(Type type, String json) throws Exception {
        try {
            // The caller must pass the full Type, built for example with a Gson TypeToken, when T
            // is generic, or Gson cannot rebuild the element types.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG,"deserializar(" + e.getMessage() + ")");
            throw e;
        }
    }

    public static String lerAquivo(String fileName) throws Exception {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuffer conteudo = null;

        try {
            /* Prepara leitura do arquivo. */
            inputStream = new FileInputStream(new File(fileName));
            // No charset is given, so the file is decoded with the platform default, while
            // gravarAquivo always writes UTF-8.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            if (bufferedReader == null)
                throw new Exception("Erro ao ler arquivo " + fileName);

            /* Lê arquivo. */
            conteudo = new StringBuffer();
            String linha = null;
            // readLine strips line terminators and nothing is appended between lines, so a file
            // holding "a", newline, "b" comes back as "ab".
            while ((linha = bufferedReader.readLine()) != null)
                conteudo.append(linha);
        } catch (Exception e) {
            Log.e(TAG,"lerAquivo(" + e.getMessage() + ")");
            throw e;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the file stream; if
            // opening the file fails, bufferedReader is still null and nothing is closed.
            if (bufferedReader != null) bufferedReader.close();
        }

        return conteudo.toString();
    }

    public static String gravarAquivo(String fileName, String conteudo) throws Exception {
        File targetLocation = null;
        File file = null;
        String path = null;
        OutputStream outputStream = null;

        try {
            /* Cria (se não existe) o diretório onde será gravado o arquivo. */
            path = String.format("%s/%s", Environment.getExternalStorageDirectory().getPath(), "Altania");
            targetLocation = new File(path);
            if(!targetLocation.exists())
                targetLocation.mkdirs();

            file = new File(targetLocation.getAbsolutePath(), fileName);
            // An existing file is deleted so the new content replaces it rather than being added
            // to it; createNewFile returns false if the file is still there.
            if(file.exists())
                file.delete();

            if(!file.createNewFile())
                throw new Exception("Erro ao criar arquivo " + file.getName());

            /* Grava arquivo. */
            outputStream = new FileOutputStream(file);
            // A null conteudo throws NullPointerException here, which is logged by the catch block
            // and rethrown.
            byte[] b = conteudo.getBytes(StandardCharsets.UTF_8);
            outputStream.write(b);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.e(TAG,"gravarAquivo(" + e.getMessage() + ")");
            // On an exception the stream is closed too.
            if (outputStream != null) outputStream.close();
            throw e;
        }

        return file.getAbsolutePath();
    }

    /**
     * Gera um toast a partir de uma activity.
     * @param activity Activity origem do toast.
     * @param mensagem Mensagem para o usuário.
     * @param delay Se a mensagem deve demorar ou não.
     */
    public static void makeToast(final Activity activity, final String mensagem, final boolean delay) {
        // Posting to the UI thread lets worker threads call this; delay true selects LENGTH_LONG,
        // false selects LENGTH_SHORT.
        activity.runOnUiThread(() -> Toast.makeText(activity, mensagem, delay ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    /**
     * Remove pontos e vírgulas da string.
     * @param value Valor a ser formatado.
     * @return Valor sem ".,".
     */
    public static String retiraPontoVirgula(String value) {
        if(value == null){
            return null;
        }

        // Every dot and comma is removed before trimming, for example " 1.234,56 " becomes
        // "123456".
        if(value.contains(".")){
            value = value.replace(".","");
        }

        if(value.contains(",")){
            value = value.replace(",","");
        }

        return value.trim();
    }

    /***
     * Coloca cada campo de uma string separada por um delimitador em uma lista/array.
     * @param src String original.
     * @param delimiter Delimitador.
     * @return Lista de elementos.
     */
    public static ArrayList<String> string2List(String src, String delimiter) {
        try {
            if(src == null)
                return null;

            ArrayList<String> dst = new ArrayList<>();
            // split treats the delimiter as a regular expression, so "|" or "." must be escaped;
            // trailing empty fields are dropped, so "a;b;;" with ";" gives [a, b], and "" gives a
            // list with one empty string.
            Collections.addAll(dst, src.split(delimiter));
            return dst;
        } catch (Exception e) {
            Log.e(TAG,"string2List(" + e.getMessage() + ")");
            throw e;
        }
    }

    /***
     * Serializa um objeto para string JSON.
     * @param object Objeto.
     * @return String JSON.
     */
    public static String toJson(Object object) throws Exception {
        try {
            return serializar(object);
        } catch (Exception e) {
            throw e;
        }
    }

    /***
     * (Re)inicializar todos os atributos.
     * Tipos conferidos: Boolean, Integer, Long, String, ArrayList.
     * @param object Objeto.
     */
    public static void reset(Object object) {
        // Types are matched exactly, so primitive fields such as int or boolean, and fields
        // declared as List or any other type, are only logged as skipped.
        List<Class<?>> tiposConferidos = Arrays.asList(Boolean.class, Integer.class, Long.class, String.class, ArrayList.class);
        try {
            Log.i(TAG, "reset: " + object.getClass());
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Fields named TAG are skipped so a class's own log tag is kept.
                if(!field.getName().equals("TAG")) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (tiposConferidos.contains(type)) {
                        // Matching fields are set to null, not to a default value such as 0 or an
                        // empty string.
                        field.set(object, null);
                    } else {
                        Log.w(TAG, "reset: atributo do tipo " + type + " não foi (re)inicializado.");
                    }
                    field.setAccessible(false);
                }
            }
            Log.i(TAG, "reset: campos (re)inicializados.");
        } catch (Exception e) {
            // Any exception, such as a failure to write a field, stops the loop, so the remaining
            // fields keep their values.
            e.printStackTrace();
            Log.e(TAG, "reset: erro ao (re)inicializar um ou mais atributos.");
        }
    }

    public static String limparString(String str){
        // Only ASCII digits, '.' and ',' are kept, so "R$ 1.234,56" becomes "1.234,56" and
        // letters, spaces and minus signs are dropped.
        List<Character> allowedChar = Arrays.asList('0','1','2','3','4','5','6','7','8','9','.',',');
        char[] strChars = str.toCharArray();
        char[] outputChars = new char[strChars.length];
        int j = 0;

        for(char aChar : strChars){
            if(allowedChar.contains(aChar)){
                outputChars[j++] = aChar;
            }
        }

        // outputChars is sized for the worst case; only its first j kept characters are copied
        // into the result.
        char[] result = new char[j];
        System.arraycopy(outputChars, 0, result, 0, j);
        return new String(result);
    }

    public static byte[] hexToByteArray(String txtString) {
        // An odd-length input gets a leading '0', so "abc" is read as "0abc" and gives the two
        // bytes 0x0A and 0xBC.
        if(txtString.length()%2!=0) txtString = "0" + txtString;
        byte[] b = new byte[txtString.length()/2];
        for (int i = 0; i < b.length; i++) {
            int item = Integer.parseInt(txtString.substring(i*2, i*2+2), 16);
            // Values above 0x7F wrap to negative bytes, for example "FF" gives -1; a non-hex
            // character makes parseInt throw NumberFormatException.
            b[i] = (byte)item;
        }
        return b;
    }
}
