/* Stand-in for the TEF provider's SDK, which can't be had here: the callbacks of an operation. */
package br.com.destaxa.destaxasdk;

import java.util.HashMap;
import java.util.List;

public interface DestaxaSDKTransactionListener {
    void onConfig();

    void onBegin();

    void onProgress(String message);

    void onProgress(String message, String messageType);

    void onBeforeDone();

    void onTransactionDone(HashMap<String, String> dados);

    void onEnd();

    void onAbort(int code);

    boolean onRequestDynamicField(HashMap<String, String> dados);

    void onDynamicFieldError(String message);

    void onShowPinpad(boolean show);

    void onDisplayPinpadMessage(List<String> list);

    void onSetKeyboard();
}
