/*
 * Static entry points for payment and receipt-printing operations. Each one hands its arguments
 * unchanged to one shared ImplementacaoBridge instance and returns whatever that instance returns.
 * Every method takes the same three steps: Utils.logarEntrada records the method name under TAG,
 * the instance call runs, and bridge.logarRetorno records the result before it is returned. The
 * operations come in three families that share the inline numbering: plain versions return a
 * String, Ref versions return an int and pass a caller-supplied StringRef along, and Arq versions
 * return an int and take a file name. Because the instance is static and final, every caller in
 * the process goes through the same object and any state it keeps.
 */
package com.altania.e1.Pagamento.Brigde;

import com.altania.e1.Impressora.Utilidades.StringRef;
import com.altania.e1.Pagamento.Utils;

/**
 * Holds no state of its own beyond the shared instance, so a new operation should follow the same
 * order of entry log, instance call, return log, to keep its log lines in step with the others.
 */
public class Bridge {
    /**
     * TAG is passed only to Utils.logarEntrada; the return side is logged by the instance's own
     * logarRetorno, which gets no tag from this class.
     */
    public static final String TAG = "Bridge";
    /**
     * Created once when Bridge is first initialized and never replaced, so all static methods
     * share this object; if the ImplementacaoBridge constructor throws, the first use of Bridge
     * fails with ExceptionInInitializerError.
     */
    private static final ImplementacaoBridge bridge = new ImplementacaoBridge();

    //1
    public static String GetServer(){
        // The entry is logged before the call, so if the instance call throws, the log keeps the
        // entry line and has no matching return line.
        Utils.logarEntrada(TAG, "GetServer");
        String ret = bridge.GetServer();
        // The return is logged only after the instance call has finished, and the same string is
        // then handed back unchanged.
        bridge.logarRetorno(ret);
        return ret;
    }

    //2
    public static String SetServer(String ipTerminal, int portaTransacao, int portaStatus){
        Utils.logarEntrada(TAG, "SetServer");
        // The plain setter adds a fixed true as the fourth argument, which SetServerRef and
        // SetServerArq don't pass; callers of this method can't choose that value.
        String ret = bridge.SetServer(ipTerminal, portaTransacao, portaStatus, true);
        bridge.logarRetorno(ret);
        return ret;
    }

    //3
    public static String SetSenha(String novaSenha, boolean novaSenhaHabilitada){
        Utils.logarEntrada(TAG, "SetSenha");
        // As in SetServer, a fixed true is added after the caller's two arguments.
        String ret = bridge.SetSenha(novaSenha, novaSenhaHabilitada, true);
        bridge.logarRetorno(ret);
        return ret;
    }

    //4
    public static String GetTimeout(){
        Utils.logarEntrada(TAG, "GetTimeout");
        // Getters take no arguments, so the result depends only on the shared instance.
        String ret = bridge.GetTimeout();
        bridge.logarRetorno(ret);
        return ret;
    }

    //5
    public static String SetTimeout(int timeOut){
        Utils.logarEntrada(TAG, "SetTimeout");
        // This is the third plain setter to add a fixed true; its Ref and Arq counterparts forward
        // only the caller's values.
        String ret = bridge.SetTimeout(timeOut, true);
        bridge.logarRetorno(ret);
        return ret;
    }

    //6
    public static String ConsultarStatus(){
        Utils.logarEntrada(TAG, "ConsultarStatus");
        // Like every plain method, this passes on the instance's String without inspecting it, so
        // the caller must read any error from that text.
        String ret = bridge.ConsultarStatus();
        bridge.logarRetorno(ret);
        return ret;
    }

    //7
    public static String ConsultarUltimaTransacao(String pdv){
        Utils.logarEntrada(TAG, "ConsultarUltimaTransacao");
        // pdv is forwarded as a String with no check here, and the same applies to pdv in every
        // method below.
        String ret = bridge.ConsultarUltimaTransacao(pdv);
        bridge.logarRetorno(ret);
        return ret;
    }

    //8
    public static String ImprimirCupomSat(String xml){
        Utils.logarEntrada(TAG, "ImprimirCupomSat");
        String ret = bridge.ImprimirCupomSat(xml);
        bridge.logarRetorno(ret);
        return ret;
    }

    //9
    public static String  ImprimirCupomSatCancelamento(String xml, String assQRCode){
        Utils.logarEntrada(TAG, "ImprimirCupomSatCancelamento");
        // xml and assQRCode go through untouched; this layer neither parses nor checks the XML.
        String ret = bridge.ImprimirCupomSatCancelamento(xml, assQRCode);
        bridge.logarRetorno(ret);
        return ret;
    }

    //10
    public static String  ImprimirCupomNfce(String xml, int indexcsc, String csc){
        Utils.logarEntrada(TAG, "ImprimirCupomNfce");
        // indexcsc and csc are forwarded as given, because this layer does no range or null check;
        // any check belongs to the instance.
        String ret = bridge.ImprimirCupomNfce(xml, indexcsc, csc);
        bridge.logarRetorno(ret);
        return ret;
    }

    //11
    public static String  SetSenhaServer(String novaSenha, boolean novaSenhaHabilitada){
        Utils.logarEntrada(TAG, "SetSenhaServer");
        // Unlike SetSenha, this passes no extra boolean, so the two password setters reach
        // instance methods with different argument lists.
        String ret = bridge.SetSenhaServer(novaSenha, novaSenhaHabilitada);
        bridge.logarRetorno(ret);
        return ret;
    }

    //12
    public static String  IniciaVenda(int idTransacao, String pdv, String valorTotal){
        Utils.logarEntrada(TAG, "IniciaVenda");
        // valorTotal is a String and is passed on as is, with no numeric parsing or formatting at
        // this layer.
        String ret = bridge.IniciaVenda(idTransacao, pdv, valorTotal);
        bridge.logarRetorno(ret);
        return ret;
    }

    //12-a
    public static String  IniciaVendaDebito(int idTransacao, String pdv, String valorTotal){
        Utils.logarEntrada(TAG, "IniciaVendaDebito");
        // Same arguments as IniciaVenda but routed to a separate instance method, so choosing the
        // variant here is what selects the flow.
        String ret = bridge.IniciaVendaDebito(idTransacao, pdv, valorTotal);
        bridge.logarRetorno(ret);
        return ret;
    }

    //12-b
    public static String  IniciaVendaCredito(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas){
        Utils.logarEntrada(TAG, "IniciaVendaCredito");
        // The credit variant adds tipoFinanciamento and numParcelas, and both are forwarded as
        // plain ints without checks.
        String ret = bridge.IniciaVendaCredito(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas);
        bridge.logarRetorno(ret);
        return ret;
    }

    //13
    public static String  IniciaCancelamentoVenda(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu){
        Utils.logarEntrada(TAG, "IniciaCancelamentoVenda");
        // dataHora and nsu are Strings handed over as given, because this layer neither parses the
        // date nor checks its format.
        String ret = bridge.IniciaCancelamentoVenda(idTransacao, pdv, valorTotal, dataHora, nsu);
        bridge.logarRetorno(ret);
        return ret;
    }

    //14
    public static String  IniciaOperacaoAdministrativa(int idTransacao, String pdv, int operacao){
        Utils.logarEntrada(TAG, "IniciaOperacaoAdministrativa");
        // operacao is passed as a raw int, so the caller must supply a code the instance
        // understands.
        String ret = bridge.IniciaOperacaoAdministrativa(idTransacao, pdv, operacao);
        bridge.logarRetorno(ret);
        return ret;
    }

    //REF FUNCTIONS

    //1
    public static int GetServerRef(StringRef strRetorno) {
        // Ref methods return an int and give the caller's StringRef to the instance, so the same
        // object can carry text back out.
        Utils.logarEntrada(TAG, "GetServerRef");
        int ret = bridge.GetServerRef(strRetorno);
        // Logging runs after the instance call, so logarRetorno sees whatever the instance placed
        // in strRetorno, which is not checked for null here.
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //2
    public static int SetServerRef(String ipTerminal, int portaTransacao, int portaStatus, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "SetServerRef");
        // Unlike the plain SetServer, the Ref setter passes no extra true argument.
        int ret = bridge.SetServerRef(ipTerminal, portaTransacao, portaStatus, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //3
    public static int SetSenhaRef(String novaSenha, boolean novaSenhaHabilitada, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "SetSenhaRef");
        int ret = bridge.SetSenhaRef(novaSenha, novaSenhaHabilitada, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //4
    public static int GetTimeoutRef(StringRef strRetorno) {
        Utils.logarEntrada(TAG, "GetTimeoutRef");
        // Same pattern as GetServerRef: the int code is the return value and any text goes through
        // strRetorno.
        int ret = bridge.GetTimeoutRef(strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //5
    public static int SetTimeoutRef(int timeOut, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "SetTimeoutRef");
        // No fixed boolean is added here, unlike the plain SetTimeout.
        int ret = bridge.SetTimeoutRef(timeOut, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //6
    public static int ConsultarStatusRef(StringRef strRetorno) {
        Utils.logarEntrada(TAG, "ConsultarStatusRef");
        // The int returned is exactly what the instance gave, so the caller interprets the code.
        int ret = bridge.ConsultarStatusRef(strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //7
    public static int ConsultarUltimaTransacaoRef(String pdv, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "ConsultarUltimaTransacaoRef");
        int ret = bridge.ConsultarUltimaTransacaoRef(pdv, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //8
    public static int ImprimirCupomSatRef(String xml, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "ImprimirCupomSatRef");
        // xml is forwarded unchanged and the StringRef comes after it, matching the plain
        // overload's argument order.
        int ret = bridge.ImprimirCupomSatRef(xml, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //9
    public static int ImprimirCupomSatCancelamentoRef(String xml, String assQRCode, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "ImprimirCupomSatCancelamentoRef");
        int ret = bridge.ImprimirCupomSatCancelamentoRef(xml, assQRCode, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //10
    public static int ImprimirCupomNfceRef(String xml, int indexcsc, String csc, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "ImprimirCupomNfceRef");
        // The argument order matches ImprimirCupomNfce, with strRetorno added last.
        int ret = bridge.ImprimirCupomNfceRef(xml, indexcsc, csc, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //11
    public static int SetSenhaServerRef(String novaSenha, boolean novaSenhaHabilitada, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "SetSenhaServerRef");
        // As in the plain SetSenhaServer, no extra boolean is added.
        int ret = bridge.SetSenhaServerRef(novaSenha, novaSenhaHabilitada, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //12
    public static int IniciaVendaRef(int idTransacao, String pdv, String valorTotal, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "IniciaVendaRef");
        int ret = bridge.IniciaVendaRef(idTransacao, pdv, valorTotal, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //12-a
    public static int IniciaVendaDebitoRef(int idTransacao, String pdv, String valorTotal, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "IniciaVendaDebitoRef");
        int ret = bridge.IniciaVendaDebitoRef(idTransacao, pdv, valorTotal, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //12-b
    public static int IniciaVendaCreditoRef(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "IniciaVendaCreditoRef");
        // All six values are forwarded in the caller's order, and strRetorno is again last.
        int ret = bridge.IniciaVendaCreditoRef(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //13
    public static int IniciaCancelamentoVendaRef(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "IniciaCancelamentoVendaRef");
        // The cancellation Ref keeps the plain version's argument order, adding strRetorno at the
        // end.
        int ret = bridge.IniciaCancelamentoVendaRef(idTransacao, pdv, valorTotal, dataHora, nsu, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //14
    public static int IniciaOperacaoAdministrativaRef(int idTransacao, String pdv, int operacao, StringRef strRetorno) {
        Utils.logarEntrada(TAG, "IniciaOperacaoAdministrativaRef");
        // This is the last Ref method, and the same shared instance serves the Ref, plain and Arq
        // families alike.
        int ret = bridge.IniciaOperacaoAdministrativaRef(idTransacao, pdv, operacao, strRetorno);
        bridge.logarRetorno(ret, strRetorno);
        return ret;
    }

    //FILE FUNCTIONS

    //1
    public static int GetServerArq(String nomeArquivo) {
        // Arq methods pass the caller's file name to the instance, and this method itself neither
        // opens nor checks that path.
        Utils.logarEntrada(TAG, "GetServerArq");
        int ret = bridge.GetServerArq(nomeArquivo);
        // The second argument has static type String rather than StringRef, so this call resolves
        // to the file-name form of logarRetorno and logs the name as given.
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //2
    public static int SetServerArq(String ipTerminal, int portaTransacao, int portaStatus, String nomeArquivo) {
        Utils.logarEntrada(TAG, "SetServerArq");
        // As in SetServerRef, there is no fixed true argument, only the caller's values plus the
        // file name.
        int ret = bridge.SetServerArq(ipTerminal, portaTransacao, portaStatus, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //3
    public static int SetSenhaArq(String novaSenha, boolean novaSenhaHabilitada, String nomeArquivo) {
        Utils.logarEntrada(TAG, "SetSenhaArq");
        int ret = bridge.SetSenhaArq(novaSenha, novaSenhaHabilitada, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //4
    public static int GetTimeoutArq(String nomeArquivo) {
        Utils.logarEntrada(TAG, "GetTimeoutArq");
        // The file name is logged, not any content, so the log shows where the result was directed
        // and not the result text.
        int ret = bridge.GetTimeoutArq(nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //5
    public static int SetTimeoutArq(int timeOut, String nomeArquivo) {
        Utils.logarEntrada(TAG, "SetTimeoutArq");
        // SetTimeoutArq forwards timeOut with no range check at this layer.
        int ret = bridge.SetTimeoutArq(timeOut, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //6
    public static int ConsultarStatusArq(String nomeArquivo) {
        Utils.logarEntrada(TAG, "ConsultarStatusArq");
        int ret = bridge.ConsultarStatusArq(nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //7
    public static int ConsultarUltimaTransacaoArq(String pdv, String nomeArquivo) {
        Utils.logarEntrada(TAG, "ConsultarUltimaTransacaoArq");
        int ret = bridge.ConsultarUltimaTransacaoArq(pdv, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //8
    public static int ImprimirCupomSatArq(String xml, String nomeArquivo) {
        Utils.logarEntrada(TAG, "ImprimirCupomSatArq");
        int ret = bridge.ImprimirCupomSatArq(xml, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //9
    public static int ImprimirCupomSatCancelamentoArq(String xml, String assQRCode, String nomeArquivo) {
        Utils.logarEntrada(TAG, "ImprimirCupomSatCancelamentoArq");
        // Three Strings are forwarded in order, and the file name comes last.
        int ret = bridge.ImprimirCupomSatCancelamentoArq(xml, assQRCode, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //10
    public static int ImprimirCupomNfceArq(String xml, int indexcsc, String csc, String nomeArquivo) {
        Utils.logarEntrada(TAG, "ImprimirCupomNfceArq");
        int ret = bridge.ImprimirCupomNfceArq(xml, indexcsc, csc, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //11
    public static int SetSenhaServerArq(String novaSenha, boolean novaSenhaHabilitada, String nomeArquivo) {
        Utils.logarEntrada(TAG, "SetSenhaServerArq");
        // The password and the flag go to the instance unchanged, with nomeArquivo added.
        int ret = bridge.SetSenhaServerArq(novaSenha, novaSenhaHabilitada, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //12
    public static int IniciaVendaArq(int idTransacao, String pdv, String valorTotal, String nomeArquivo) {
        Utils.logarEntrada(TAG, "IniciaVendaArq");
        int ret = bridge.IniciaVendaArq(idTransacao, pdv, valorTotal, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //12-a
    public static int IniciaVendaDebitoArq(int idTransacao, String pdv, String valorTotal, String nomeArquivo) {
        Utils.logarEntrada(TAG, "IniciaVendaDebitoArq");
        // This mirrors IniciaVendaDebito, with the file name in place of a returned String.
        int ret = bridge.IniciaVendaDebitoArq(idTransacao, pdv, valorTotal, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //12-b
    public static int IniciaVendaCreditoArq(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, String nomeArquivo) {
        Utils.logarEntrada(TAG, "IniciaVendaCreditoArq");
        // The credit Arq variant forwards the same two ints as the plain one.
        int ret = bridge.IniciaVendaCreditoArq(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //13
    public static int IniciaCancelamentoVendaArq(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, String nomeArquivo) {
        Utils.logarEntrada(TAG, "IniciaCancelamentoVendaArq");
        // dataHora and nsu are not validated here, as in the plain and Ref cancellations.
        int ret = bridge.IniciaCancelamentoVendaArq(idTransacao, pdv, valorTotal, dataHora, nsu, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }

    //14
    public static int IniciaOperacaoAdministrativaArq(int idTransacao, String pdv, int operacao, String nomeArquivo) {
        Utils.logarEntrada(TAG, "IniciaOperacaoAdministrativaArq");
        // Last Arq method: its int code is returned directly once the file name has been logged.
        int ret = bridge.IniciaOperacaoAdministrativaArq(idTransacao, pdv, operacao, nomeArquivo);
        bridge.logarRetorno(ret, nomeArquivo);
        return ret;
    }
}
