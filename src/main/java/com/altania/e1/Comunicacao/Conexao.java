/*
 * Routes printer connection requests to the matching link class and keeps, in static fields, which
 * link is active. Abrir first rejects an unauthorized service open. It then asks checkConnection
 * whether a link already recorded answers the request; if none does, built-in types are opened by
 * the device model that Android reports, and external types by the requested type. The field tipo
 * is the link that Escrever and Ler use, tipoAcoplada and tipoExterna hold the last built-in and
 * external links recorded, and param1/param2 hold the external link's address; together they let a
 * later Abrir reuse a recorded link instead of reopening it. Fechar closes the recorded external
 * link, and the SmartPOS link if one is recorded, then clears the external state.
 */
package com.altania.e1.Comunicacao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.altania.e1.Impressora.Android;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.Servico.ServicoE1;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every connection field except the M8 handler is static, so all Conexao objects read and change
 * the same active link.
 */
public class Conexao {
    //region TAG
    private static final String TAG = "Conexao";
    //endregion

    //region TIPOS DE CONEXAO
    public static final int SEM_CONEXAO = 0;
    /**
     * Types 1 to 8 and 10 each sit in exactly one of the two lists below; SEM_CONEXAO (0) is in
     * neither, so Abrir with it stops in checkConnection with -2.
     */
    public static final int CONEXAO_USB = 1;
    public static final int CONEXAO_SERIAL = 2;
    public static final int CONEXAO_TCP_IP = 3;
    public static final int CONEXAO_BLUETOOTH = 4;
    public static final int CONEXAO_SMARTPOS = 5;
    public static final int CONEXAO_M8 = 6;
    public static final int CONEXAO_IMIN = 7;
    public static final int CONEXAO_M11 = 8;
    /**
     * Value 10 leaves 9 unused; switches compare against these constants, so the numbers must
     * stay unique.
     */
    public static final int CONEXAO_SERVICO = 10;
    /**
     * Membership here sends Abrir down the built-in branch, where the device model, not the
     * requested type, picks the handler.
     */
    private static final ArrayList<Integer> tiposAcoplada = new ArrayList<Integer>(Arrays.asList(CONEXAO_SMARTPOS, CONEXAO_M8,
            CONEXAO_IMIN, CONEXAO_M11));
    /**
     * Membership here sends Abrir to the handler for that type, and only these types have their
     * addresses compared by checkConnection.
     */
    private static final ArrayList<Integer> tiposExterna = new ArrayList<Integer>(Arrays.asList(CONEXAO_USB, CONEXAO_SERIAL,
            CONEXAO_TCP_IP, CONEXAO_BLUETOOTH, CONEXAO_SERVICO));
    //endregion

    //region CONSTANTES
    static final int MAX_RECONNECTIONS = 1000;

    /**
     * Read buffer sizes in bytes: 1024 * 16 = 16384 for USB and 1024 * 1024 = 1048576 for the
     * service.
     */
    static final int USB_MAX_RETURN_LENGTH = 1024 * 16;
    static final int TCP_IP_MAX_RETURN_LENGTH = 1024;
    static final int BLUETOOTH_MAX_RETURN_LENGTH = 1024;
    static final int SMARTPOS_MAX_RETURN_LENGTH = 1024;
    static final int SERVICO_MAX_RETURN_LENGTH = 1024 * 1024;

    //Intervalo de espera do serviço (ms)
    static final int SERVICO_DELAY_TIME = 100;

    //Tempo máximo de espera de resposta de leitura
    //USB
    static final int USB_RTIMEOUT = 1000; //1 sec
    //TCP/IP
    static final int TCP_IP_RTIMEOUT = 2000; //2 sec
    //SMARTPOS
    static final int SMARTPOS_RTIMEOUT = 1500; //1.5 sec
    //SERVICO
    public static final int SERVICO_RTIMEOUT = 3000; //3 sec

    //Tempo máximo de espera de escrita
    //USB
    static final int USB_WTIMEOUT = 0;
    //TCP/IP
    static final int TCP_IP_WTIMEOUT = 0;
    //BLUETOOTH
    static final int BLUETOOTH_WTIMEOUT = 0;
    //SERVICO
    static final int SERVICO_WTIMEOUT = 0;

    //endregion

    //region PROPRIEDADES
    //region tipo
    private static int tipo = 0;

    /**
     * Escrever and Ler dispatch on this value; at SEM_CONEXAO (0) both return -4, and so does
     * Fechar.
     */
    public static int getTipo() {
        return tipo;
    }

    static void setTipo(int t) {
        tipo = t;
    }
    //endregion

    //region tipoAcoplada
    private static int tipoAcoplada = 0;

    /**
     * Set only by a built-in open that returns 0, and Fechar resets it only for SmartPOS, so
     * checkConnection can later make it current again without reopening.
     */
    static int getTipoAcoplada() {
        return tipoAcoplada;
    }

    static void setTipoAcoplada(int t) {
        tipoAcoplada = t;
    }
    //endregion

    //region tipoExterna
    private static int tipoExterna = 0;

    /**
     * Can stay set while tipo points at a built-in link; that is the only state in which
     * isTipoExternaConectada goes on to compare addresses.
     */
    static int getTipoExterna() {
        return tipoExterna;
    }

    static void setTipoExterna(int t) {
        tipoExterna = t;
    }
    //endregion

    //region param1 (string)
    private static String param1 = "";

    /**
     * Together with param2, the stored address of the external link; isOtherConnection compares a
     * new request against these two values.
     */
    static String getParam1() {
        return param1;
    }

    static void setParam1(String param) {
        param1 = param;
    }
    //endregion

    //region param2
    private static int param2 = 0;

    static int getParam2() {
        return param2;
    }

    static void setParam2(int param) {
        param2 = param;
    }
    //endregion


    //region TCP_IP_SOCKET
    private static int nextSocket = 0;

    static int getNextSocket() {
        return nextSocket;
    }

    static void setNextSocket(int nS) {
        nextSocket = nS;
    }
    //endregion

    //region BLUETOOTH_SOCKET
    private static int nextBluetoothSocket = 0;

    static int getNextBluetoothSocket() {
        return nextBluetoothSocket;
    }

    static void setNextBluetoothSocket(int nBS) {
        nextBluetoothSocket = nBS;
    }
    //endregion

    //region Print Device / printID
    private static int nextPrintDevice = 0;

    public static int getNextPrintDevice() {
        return nextPrintDevice;
    }

    static void setNextPrintDevice(int nPD) {
        nextPrintDevice = nPD;
    }
    //endregion

    //region nextService
    private static int nextService = 0;

    static int getNextService() {
        return nextService;
    }

    static void setNextService(int nS) {
        nextService = nS;
    }
    //endregion

    //region CLASSES
    private final ConM8 conM8 = new ConM8();
    /**
     * Each Conexao has its own ConM8, while the iMin and M11 handlers are static and shared by all
     * instances.
     */
    private static final ConImin conImin = new ConImin();
    private static final ConM11 conM11 = new ConM11();
    //endregion

    //region SERVICO

    //region prtData
    private static byte[] prtData;

    public ConM8 getConM8() {
        return conM8;
    }

    public ConImin getConImin() {
        return conImin;
    }

    public ConM11 getConM11() {
        return conM11;
    }

    /** Records an opened external link and the parameters isTipoExternaConectada compares. */
    static void registrarExterna(int tipo, String p1, int p2) {
        // Setting tipo as well makes the new external link current at once, so the next Escrever
        // goes to it.
        setTipoExterna(tipo);
        setTipo(tipo);
        setParam1(p1);
        setParam2(p2);
    }

    /** Records an opened built-in link; result is the open's own code. */
    private static int abrirAcoplada(int tipo, int result) {
        // A failed open (non-zero code) leaves every field unchanged, so any earlier link stays
        // current.
        if (result == 0) {
            setTipoAcoplada(tipo);
            setTipo(tipo);
        }
        return result;
    }


    public static byte[] getPrtData() {
        return prtData;
    }

    static void setPrtData(byte[] pD) {
        prtData = pD;
    }
    //endregion

    //endregion

    //endregion

    //region ABRIR, FECHAR, ESCREVER, LER & RECEBER DADOS
    public final int Abrir(Context context, int tipo, String modelo, String conexao, int parametro) {
        // Checked before anything else, so an unauthorized service open returns -404 without
        // touching the recorded state.
        if ((tipo == CONEXAO_SERVICO) && (!ServicoE1.isAutServico())) {
            Log.d(TAG, "Abertura de serviço não autorizada");
            return -404;
        }
        Log.d(TAG, String.format("t: %d; ta: %d; te: %d", getTipo(), getTipoAcoplada(), getTipoExterna()));
        Log.d(TAG, String.format("[%s] ; [%d]", getParam1(), getParam2()));
        Log.d(TAG, String.format("[%d] ; [%s] ; [%s] ; [%d]", tipo, modelo, conexao, parametro));
        Inteiro result = new Inteiro();

        // A true result ends the open with the code checkConnection stored: -6 when blocked, 0
        // when a recorded link was reused, -2 for an unknown type.
        boolean preConnection = checkConnection(tipo, modelo, conexao, parametro, result);
        if (preConnection) {
            Log.d(TAG, String.format("result: %d", result.getValor()));
            return result.getValor();
        }
        // Here tipo only selects this branch; the model picks the handler, so a request for
        // CONEXAO_M8 on an EP5855 device opens SmartPOS.
        if (isTipoAcoplada(tipo)) {
            //tenta conectar no dispositivo informado pelo tipo
            modelo = Android.GetModeloDispositivo();
            Log.d(TAG, String.format("Dispositivo detectado: %s", modelo));
            // Flag 1 passes the given context to the handlers unchanged; flag 2 treats it as an
            // Activity; any other flag falls through to -408 with nothing opened.
            int flag = Termica.getFlag();
            Log.d(TAG, String.format("Método utilizado: %d", flag));
            // Precondition for this branch: for M8, M10, M11Pro and Handheld-POS the context must
            // be an Activity, because it is cast before the open.
            if (flag == 1) {
                switch (modelo) {
                    case "EP5855": //SMARTPOS
                        return abrirAcoplada(CONEXAO_SMARTPOS, ConSmartPOS.abrir(context));
                    case "MiniPDV M8":
                    case "MiniPDV M10":
                        return abrirAcoplada(CONEXAO_M8, conM8.abrir((Activity) context));
                    case "Swift 1": case "I22T01": case "M2-203": case "M2-Pro": case "D4-504": case "D4-503": case "D1":
                        return abrirAcoplada(CONEXAO_IMIN, conImin.abrir(context));
                    case "M11Pro":
                    case "Handheld-POS":
                        return abrirAcoplada(CONEXAO_M11, conM11.abrir((Activity) context));
                    default: //não foi possivel encontrar uma conexão cadastrada para o modelo
                        return -5;
                }
            } else if (flag == 2) {
                Activity activity = (Activity) context;
                // The application context is fetched once inside the try so that a failure there
                // returns -408 before any handler is opened.
                try {
                    activity.getApplicationContext();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "Context/Activity não foi definido");
                    return -408;
                }
                switch (modelo) {
                    case "EP5855": //SMARTPOS
                        return abrirAcoplada(CONEXAO_SMARTPOS, ConSmartPOS.abrir(activity.getApplicationContext()));
                    case "MiniPDV M8":
                    case "MiniPDV M10":
                        return abrirAcoplada(CONEXAO_M8, conM8.abrir(activity));
                    case "Swift 1": case "I22T01": case "M2-203": case "M2-Pro": case "D4-504": case "D4-503": case "D1":
                        return abrirAcoplada(CONEXAO_IMIN, conImin.abrir(activity.getApplicationContext()));
                    case "M11Pro":
                    case "Handheld-POS":
                        return abrirAcoplada(CONEXAO_M11, conM11.abrir(activity));
                    default: //não foi possivel encontrar uma conexão cadastrada para o modelo
                        return -5;
                }
            }
            Log.d(TAG, "Context/Activity não foi definido");
            return -408;
        } else {
            // External opens return the handler's code directly; unlike abrirAcoplada, nothing in
            // this method records the new link.
            switch (tipo) {
                case CONEXAO_USB:
                    return abrirUSB(modelo);
                case CONEXAO_SERIAL:
                    return ConSerial.abrir(modelo, conexao, parametro);
                case CONEXAO_TCP_IP:
                    return ConTCP_IP.abrir(conexao, parametro);
                case CONEXAO_BLUETOOTH:
                    return ConBluetooth.abrir(conexao);
                case CONEXAO_SERVICO:
                    return ConService.abrir(conexao, parametro);
                default:
                    return -2;
            }
        }
    }

    public final int Fechar() {
        // Taken before any reset, because cleanConnection below sets tipo to SEM_CONEXAO.
        boolean isAcoplada = isTipoAcoplada(getTipo());
        // Authorization is checked against tipoExterna, so a recorded service link needs it even
        // while a built-in link is current.
        if ((getTipoExterna() == CONEXAO_SERVICO) && (!ServicoE1.isAutServico())) {
            Log.d(TAG, "Fechamento de serviço não autorizado");
            return -405;
        }
        Log.d(TAG, String.format("t: %d; ta: %d; te: %d", getTipo(), getTipoAcoplada(), getTipoExterna()));
        Log.d(TAG, String.format("[%s] ; [%d]", getParam1(), getParam2()));
        if (getTipo() == SEM_CONEXAO) {
            return -4;
        }
        int result;
        // Closes by tipoExterna, not tipo, so a recorded external link is closed even while a
        // built-in link is current; with no external link the result is -2 at this point.
        switch (getTipoExterna()) {
            case CONEXAO_USB:
                result = fecharUSB();
                break;
            case CONEXAO_SERIAL:
                result = ConSerial.fechar();
                break;
            case CONEXAO_TCP_IP:
                result = ConTCP_IP.fechar();
                break;
            case CONEXAO_BLUETOOTH:
                result = ConBluetooth.fechar();
                break;
            case CONEXAO_SERVICO:
                result = ConService.fechar();
                break;
            default:
                result = -2;
        }
        // SmartPOS is the only built-in link closed and forgotten here; its close code replaces
        // the earlier result, and clearing isAcoplada makes Fechar return that code.
        if (getTipoAcoplada() == CONEXAO_SMARTPOS) {
            result = ConSmartPOS.fechar();
            setTipoAcoplada(0);
            isAcoplada = false;
        }
        // Resets tipo, tipoExterna and both parameters but leaves tipoAcoplada, so a closed M8,
        // iMin or M11 link is reused by the next built-in Abrir.
        cleanConnection();
        Log.d(TAG, String.format("result: %d", result));
        // Example: with tipo CONEXAO_M8 and no external link, the switch gives -2, but isAcoplada
        // is true, so Fechar returns 0.
        return (isAcoplada) ? 0 : result;
    }

    public final int Escrever(byte[] dados) {
        // Writes follow tipo, which differs from tipoExterna once a built-in link has been made
        // current after an external one.
        switch (getTipo()) {
            case SEM_CONEXAO:
                return -4;
            case CONEXAO_USB:
                return escreverUSB(dados);
            case CONEXAO_SERIAL:
                return ConSerial.escrever(dados);
            case CONEXAO_TCP_IP:
                return ConTCP_IP.escrever(dados);
            case CONEXAO_BLUETOOTH:
                return ConBluetooth.escrever(dados);
            case CONEXAO_SMARTPOS:
                return ConSmartPOS.escrever(dados);
            case CONEXAO_M8:
                return this.conM8.escrever(dados);
            case CONEXAO_IMIN:
                return conImin.escrever(dados);
            case CONEXAO_M11:
                return conM11.escrever(dados);
            case CONEXAO_SERVICO:
                return ConService.escrever(dados);
            default:
                return -2;
        }
    }

    public final int Ler(byte[] input) {
        // Only SmartPOS uses input, writing it and reading the reply in one call; M8, iMin and M11
        // have no read case and return -2.
        switch (getTipo()) {
            case SEM_CONEXAO:
                return -4;
            case CONEXAO_USB:
                return lerUSB();
            case CONEXAO_SERIAL:
                return ConSerial.ler();
            case CONEXAO_TCP_IP:
                return ConTCP_IP.ler();
            case CONEXAO_BLUETOOTH:
                return ConBluetooth.ler();
            case CONEXAO_SMARTPOS:
                return ConSmartPOS.escreverLer(input);
            case CONEXAO_SERVICO:
                return ConService.ler();
            default:
                return -2;
        }
    }

    public final byte[] ReceberDados(Inteiro result, int timeout) {
        // Replies come only from the service link: -9999 when any other type is current, -406 when
        // service authorization is not given.
        if (getTipo() != CONEXAO_SERVICO) {
            result.setValor(-9999);
            return null;
        }
        if (!ServicoE1.isAutServico()) {
            result.setValor(-406);
            return null;
        }
        return ConService.receberDados(result, timeout);
    }
    //endregion

    //region USB
    private int abrirUSB(String modelo) {
        // Any exception from the USB open becomes -9999 instead of propagating out of Abrir.
        try {
            return ConUSB.abrir(modelo);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    private int fecharUSB() {
        // Reports 0 regardless of what the close does.
        ConUSB.fechar();
        return 0;
    }

    private int escreverUSB(byte[] dados) {
        // Maps ConUSB's byte count: a positive count passes through, a negative one becomes -175
        // (the same code as null data), and zero becomes -176.
        if (dados == null) return -175; //Dados a serem impressos são nulos
        int result = ConUSB.escrever(dados);
        if (result > 0) { //enviou dados
            return result; //num characters written
        } else if (result < 0) { //não enviou dados (erro lançado)
            return -175;
        } else {
            return -176; //Não enviou dados para a impressora
        }
    }

    private int lerUSB() {
        // Unlike a write, a successful read returns 0 rather than the count; a negative result
        // becomes -177 and zero becomes -81.
        int result = ConUSB.ler(false);
        if (result > 0) { //leu dados
            return 0;
        } else if (result < 0) { //não leu dados (erro lançado)
            return -177;
        } else {
            return -81;
        }
    }
    //endregion

    //region ### ADICIONAR NOVOS TIPOS AO LISTAR NAS VARIAVEIS CORRESPONDENTES ###

    //region CHECA & LIMPA TIPOS DE CONEXÃO

    public boolean isTipoAcoplada(int tipo) {
        return tiposAcoplada.contains(tipo);
    }

    public boolean isTipoExterna(int tipo) {
        return tiposExterna.contains(tipo);
    }

    /**
     * Checa se já existe conexão para o tipo informado. <br>
     * TRUE: a abertura termina aqui, com o código em result
     * (-6 se já conectado, 0 se reaproveita a conexão, -2 se o tipo é inválido); <br>
     * FALSE: não há conexão, a abertura deve continuar.
     */
    private boolean checkConnection(int tipo, String modelo, String conexao, int parametro, Inteiro result) {
        // The helpers set this to 1 when a recorded link matches the request and can be made
        // current again without reopening.
        Inteiro flag = new Inteiro();
        //verifica se o tipo é acoplado ou externo
        //se é igual ao mesmo tipo
        //se é diferente, mas de tipo interno
        //se match, parar aqui
        if (isTipoAcoplada(tipo)) {
            // Any built-in link already current blocks the request with -6, even one of another
            // built-in type.
            if (isTipoAcopladaConectada(flag)) {
                result.setValor(-6);
                Log.d(TAG, String.format("checkConnection/isTipoAcoplada: %d", result.getValor()));
                return true;
            } else if (flag.getValor() == 1) {
                setTipo(getTipoAcoplada());
                result.setValor(0);
                Log.d(TAG, String.format("checkConnection/isTipoAcoplada: %d", result.getValor()));
                return true;
            }
        } else if (isTipoExterna(tipo)) {
            if (isTipoExternaConectada(tipo, modelo, conexao, parametro, flag)) {
                result.setValor(-6);
                Log.d(TAG, String.format("checkConnection/isTipoExterna: %d", result.getValor()));
                return true;
            } else if (flag.getValor() == 1) {
                // The matching external link recorded behind a built-in one becomes current again,
                // and Abrir returns 0.
                setTipo(getTipoExterna());
                result.setValor(0);
                Log.d(TAG, String.format("checkConnection/isTipoExterna: %d", result.getValor()));
                return true;
            }
        } else {
            // Types in neither list, such as 0 or 9, stop here with -2.
            result.setValor(-2);
            Log.d(TAG, "checkConnection/tipoInvalido");
            return true;
        }
        //no conection - OK
        Log.d(TAG, "checkConnection/semConexao");
        return false;
    }

    /**
     * Verifica se existe conexão ativa.
     * @return
     * TRUE, mesma conexão <br>
     * FALSE
     */
    private boolean isTipoAcopladaConectada(Inteiro flag) {
        // Only tipo is tested for "already current"; a recorded but inactive built-in link just
        // raises the flag.
        if (isTipoAcoplada(getTipo())) {
            Log.d(TAG, "isTipoAcopladaConectada/mesmaConexao");
            return true;
        } else if (getTipoAcoplada() != SEM_CONEXAO) {
            Log.d(TAG, "isTipoAcopladaConectada/conexaoIgual");
            flag.setValor(1);
        }
        Log.d(TAG, "isTipoAcopladaConectada/conexaoOk");
        return false;
    }

    /**
     * Verifica se existe conexão ativa.
     * @return
     * TRUE, mesma conexão ou conexão diferente <br>
     * FALSE
     */
    private boolean isTipoExternaConectada(int tipo, String modelo, String conexao, int parametro, Inteiro flag) {
        // Any current external link blocks with -6 whatever its address, and so does a recorded
        // external link of another type.
        if (isTipoExterna(getTipo())) {
            Log.d(TAG, "isTipoExternaConectada/mesmaConexao");
            return true;
        } else if ((getTipoExterna() != SEM_CONEXAO) && (getTipoExterna() != tipo)) {
            Log.d(TAG, "isTipoExternaConectada/conexaoDiferente");
            return true;
        }
        // Reached only when tipoExterna is 0 (the default case, no match) or equals the requested
        // type while tipo points elsewhere; each case passes the fields that form that type's
        // address.
        switch (getTipoExterna()) {
            case CONEXAO_USB:
                return isOtherConnection(modelo, 0, flag);
            case CONEXAO_SERIAL:
                // Serial passes an empty string and 0, so it is reused only when the recorded
                // parameters are "" and 0.
                return isOtherConnection("", 0, flag);
            case CONEXAO_TCP_IP:
                return isOtherConnection(conexao, parametro, flag);
            case CONEXAO_BLUETOOTH:
                return isOtherConnection(conexao, 0, flag);
            case CONEXAO_SERVICO:
                return isOtherConnection(conexao, parametro, flag);
            default:
                Log.d(TAG, "isTipoExternaConectada/conexaoOk");
                return false;
        }
    }

    /**
     * Verifica se os parâmetros indicam outra conexão.
     * @return <br>
     * TRUE, outra conexão <br>
     * FALSE, mesma conexão
     */
    private boolean isOtherConnection(String param1, int param2, Inteiro flag) {
        // A null address is treated as "", so equals cannot fail and null matches a recorded empty
        // string.
        if (param1 == null) {
            param1 = "";
        }
        // Example: with "A" and 9100 recorded, a request for "A" and 9100 sets flag 1 and returns
        // false, so Abrir returns 0; "A" and 9101 returns true, and Abrir ends with -6.
        boolean same = (param1.equals(getParam1())) && (param2 == getParam2());
        if (same) {
            Log.d(TAG, "isOtherConnection/conexaoIgual/conexaoOk");
            flag.setValor(1);
            return false;
        } else {
            Log.d(TAG, "isOtherConnection/conexaoDiferente");
            return true;
        }
    }

    /**
     * Leaves tipoAcoplada, the socket and device counters and prtData as they are; only the
     * external link and the current type are cleared.
     */
    static void cleanConnection() {
        setTipoExterna(SEM_CONEXAO);
        setTipo(SEM_CONEXAO);
        setParam1("");
        setParam2(0);
    }
    //endregion

    //endregion
}
