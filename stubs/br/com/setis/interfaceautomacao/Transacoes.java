/*
 * Stand-in for the payment app's integration library (InterfaceAutomacao), which can't be had here.
 * It plays the payment app plainly: each request is answered from its own values (operation, id,
 * amount, card, financing, instalments), with an NSU counted per process. A test may make it refuse.
 */
package br.com.setis.interfaceautomacao;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Transacoes {
    private static int ultimoNsu = 0;
    private static String recusa = null;

    private Transacoes() {
    }

    public static Transacoes obtemInstancia(Context context) {
        return new Transacoes();
    }

    /** The next requests are refused with this message; null approves them again. */
    public static void defineRecusa(String mensagem) {
        recusa = mensagem;
    }

    public SaidaTransacao realizaTransacao(EntradaTransacao entrada) {
        String agora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        if (recusa != null) {
            return new SaidaTransacao(entrada, -1, recusa, null, null, agora);
        }
        String nsu = String.format(Locale.US, "%06d", ++ultimoNsu);
        String autorizacao = Integer.toHexString((entrada.obtemIdTransacaoAutomacao() + nsu).hashCode()).toUpperCase(Locale.US);
        return new SaidaTransacao(entrada, 0, entrada.obtemOperacao() + " APROVADA", nsu, autorizacao, agora);
    }
}
