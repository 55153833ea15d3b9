/*
 * Wraps a Dsp280API display driver behind the InterfaceDisplayPIX4 operations. It opens and closes
 * the connection, draws images, QR codes and coloured text, and builds two screen layouts: a
 * running item list and a payment summary. The drawing methods check the connection through
 * ValidaFunction and give up when it fails, so IAbreConexaoDisplay must succeed first. The API
 * objects and the last result code are static and shared by all instances, while the list and
 * payment layout state belong to each instance. The layout methods format each row with
 * String.format and draw it through IApresentaTextoColorido, which checks ranges and colour.
 */
package com.altania.e1.DisplayPIX4;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.ralveza.commands.DeviceAPI;
import com.ralveza.commands.Dsp280API;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class ImplementacaoDisplayPIX4 implements InterfaceDisplayPIX4 {

    private static final String TAG = "PIX4_Biblioteca_ANDROID";
    /**
     * Static, so every instance drives the same display; it is created only by the first
     * constructor call.
     */
    private static Dsp280API mDsp;
    private static DeviceAPI mDeviceAPI;
    private static Context localContext = null;
    private String serialPort = "USB";
    private int serialBaudrate = 9600;
    private int serialFlag = 0;
    /**
     * Shared last status code. Most methods set it and then return it, so concurrent calls on
     * different instances overwrite each other's value.
     */
    static int result;
    /**
     * Running sum of item values across all pages of the item list. Only IInicializaDisplay sets
     * it back to zero.
     */
    double valorTotal = 0;
    int quantidade = 0;
    /**
     * Number of items already shown on earlier pages, added to each row number so numbering
     * continues across pages.
     */
    int controle = 0;
    /**
     * Last payment type drawn, used to reject adding the same type twice in a row.
     */
    String ultimo = "";
    boolean finalizaVenda = false;
    /**
     * Y coordinate of the last payment row. It starts at the payment separator's position, and
     * each added payment moves it down 30.
     */
    int posicao  = 158;
    /**
     * Text slot id of the last payment row. Each payment pre-increments it, so the first one uses
     * slot 9.
     */
    int id = 8;
    /**
     * Items on the current page, each stored as {description padded or cut to 15 chars, value
     * string as given}.
     */
    java.util.List<String[]> produtos = new ArrayList<>();
    Thread thread;

    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Only the first construction stores the context and builds the API objects; later instances
     * reuse them and ignore their own context argument.
     */
    public ImplementacaoDisplayPIX4(Context context) {
        if (localContext == null) {
            mDsp = new Dsp280API(context);
            mDeviceAPI = new DeviceAPI(context);
            localContext = context;
        }
    }

    @Override
    public int IAbreConexaoDisplay() {
        try {
            if (mDsp != null) {
                // Drops any earlier link so connect always starts from a disconnected driver.
                mDsp.disconnect();
            }
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The status connect returns is overwritten below by the isConnect check, so
                    // only the actual connection state decides the result.
                    result = mDsp.connect(serialPort, serialBaudrate, serialFlag);

                }
            });
            thread.start();
            // join blocks the caller until connect has finished, so the isConnect check after this
            // sees the final state; an interrupt lands in the catch and yields -1.
            thread.join();
        } catch (Exception e) {
            Log.e(TAG, "Erro operação Abre conexão PIX4 " + e.getMessage());
            return -1;
        }
        if (mDsp.isConnect()) {
            result = mDsp.ERROR_SUCCESS;
            Log.i(TAG, "Conexão com PIX4 realizada com sucesso");
        } else {
            Log.e(TAG, "Nao foi possivel realizar conexão com PIX4");
            result = -1;
        }
        return result;
    }

    @Override
    public int IApresentaImagem(String fileName, int posY, int posX, int tipo) {
        // ValidaFunction returns true when the display is NOT usable, hence the early -1.
        if (ValidaFunction()) return -1;
        // tipo is clamped rather than rejected: 5 becomes 1 and -2 becomes 0.
        if (tipo < 0) {
            tipo = 0;
        }
        if (tipo > 1) {
            tipo = 1;
        }
        if (posY < 0 || posY > 450) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return -1;
        }
        if (posX < 0 || posX > 300) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return -1;
        }

        try {
            mDsp.DSP_Init();

            // The driver takes X before Y, the reverse of this method's parameter order.
            if (mDsp.DSP_ShowPicture(fileName, posX, posY, tipo)) {
                result = mDsp.ERROR_SUCCESS;
            } else {
                Log.e(TAG, "Falha na apresentação da imagem ");
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "Nao foi possivel apresentar imagem " + e.getMessage());
            return -1;
        }
        return result;
    }

    @Override
    public int IInicializaDisplay() {
        if (ValidaFunction()) return -1;

        // Also resets the item-list counters and total so the next IApresentaListaCompras starts a
        // fresh list numbered from 1. An already empty list leaves them untouched.
        if (produtos.size() != 0){
            produtos.clear();
            quantidade = 0;
            controle = 0;
            valorTotal = 0;
        }

        try {
            if (mDsp.DSP_Init()) {
                Log.i(TAG, "Display inicializado com sucesso");
                result = mDsp.ERROR_SUCCESS;
                // The driver buffer is cleared only after a successful init.
                mDsp.clearbuffer();
            } else {
                Log.e(TAG, "Erro na inicialização do display");
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao inicializar Display, objeto nulo ou aparelho desconectado " + e.getMessage());
            return -1;
        }
        return result;
    }

    @Override
    public int IObtemVersaoFirmware() {
        if (ValidaFunction()) return -1;

        try {
            // The firmware version is itself the return value; 0 is treated as a read failure and
            // mapped to -1.
            result = mDsp.DSP_GetFirmwareVersion_LCD();
            if (result != 0) {
                Log.i(TAG, "Versão de firmware atual [ " + result + " ]");
            } else {
                Log.e(TAG, "Não foi possível Obter a versão do firmware do PIX4");
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "Não foi possível Obter a versão do firmware do PIX4 " + e.getMessage());
            return -1;
        }
        return result;
    }

    @Override
    public int IApresentaTextoColorido(String texto, int idTexto, int tamanho, int posY, int posX, String hexadecimal) {
        if (ValidaFunction()) return -1;

        try {

            // The colour is checked before any other argument. A null string throws inside
            // isEmpty, and the catch below turns that into -1.
            if(!(ValidaHexadecimalColor(hexadecimal))) {
                Log.e(TAG, "Parâmetro hexadecimal fora do especificado");
                return -1;
            }

            // parseColor takes only the long form, so #RGB is expanded to #RRGGBB first.
            if (hexadecimal.length() == 4) hexadecimal = hexadecimal.replaceAll("#(.)(.)(.)", "#$1$1$2$2$3$3");
            int color = Color.parseColor(hexadecimal);

            // Slot ids 1 to 19 are the range the layouts below use: header 1 to 3, rows from 4,
            // footer 17 to 19.
            if (idTexto < 1 || idTexto > 19) {
                Log.e(TAG, "Parâmetro idTexto fora do especificado");
                return -1;
            }
            if (tamanho < 10 || tamanho > 50) {
                Log.e(TAG, "Tamanho do texto fora do especificado");
                return -1;
            }

            if (posY < 0 || posY > 450) {
                Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
                return -1;
            }
            if (posX < 0 || posX > 300) {
                Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
                return -1;
            }

            if (!mDsp.DSP_ShowColorText(texto, idTexto, tamanho, posX, posY, color)) {
                Log.e(TAG, "Falha ao Apresentar Texto");
                return -1;
            }

            result = mDsp.ERROR_SUCCESS;

        } catch (Exception E) {
            Log.e(TAG, "Não foi possível Apresentar Texto " + E.getMessage());
            return -1;
        }
        return result;
    }

    @Override
    public int IApresentaQRCode(String qrCode, int tamanho, int posY, int posX) {

        if (ValidaFunction()) return -1;
        // Size must lie in 15..255; positions share the 0..450 (Y) and 0..300 (X) limits used by
        // the other drawing methods.
        if (tamanho < 15 || tamanho > 255) {
            Log.e(TAG, "Tamanho qrCode fora do especificado " + tamanho);
            return -1;
        }

        if (posY < 0 || posY > 450) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return -1;
        }
        if (posX < 0 || posX > 300) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return -1;
        }

        try {
            if (!mDsp.DSP_ShowQrCode(qrCode, tamanho, posX, posY)) {
                Log.e(TAG, "Erro na apresentação do QrCode");
                return -1;
            } else {
                Log.i(TAG, "QRcode gerado com sucesso");
                result = mDsp.ERROR_SUCCESS;
                mDsp.clearbuffer();
            }
        } catch (Exception e) {
            Log.e(TAG, "Falha ao apresentar QRCode, instância do obejto nulo ou aparelho desconectado " + e.getMessage());
            return -1;
        }
        return result;
    }

    @Override
    public boolean IObtemConexao() {
        // Reports the driver's connection state, or false when no driver exists yet.
        if (mDsp != null) {
            if (mDsp.isConnect()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void IApresentaListaCompras (String descricao, String valor){
        // Y position of the next item row, starting at 80 and stepping 28: rows at 80, 108, 136
        // and so on.
        int teste = 80;
        // Text slot for the next item row. Slots 1 to 3 hold the header, so rows use 4 onward.
        int contador = 4;
        final DecimalFormat df = new DecimalFormat("0.00");

        if (ValidaFunction()) return;

        if (descricao.isEmpty()) {
            Log.e(TAG, "Valor descricao não pode ser vazio ");
            return;
        }
        // Accepts values such as "0", "0.50", "3" or "12.50" but rejects "12.5" or "012". See
        // Valida_Dec_1302.
        if (!Valida_Dec_1302(valor)) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return;
        }

        double valorFinal = Double.parseDouble(valor);
        // The total is added before the row is drawn, so it grows even if drawing later fails.
        valorTotal += valorFinal;

        IApresentaTextoColorido("Pré-Venda", 1, 22, 0, 10, "#005344");
        IApresentaTextoColorido("#  Produto          R$", 2, 22, 30, 10, "#005344");
        IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 3, 22, 50, 0, "#005344");

        // A page holds 11 rows (Y 80 to 360). Adding the 12th item clears the screen and the list,
        // bumps controle by 11 and redraws the header, so that item appears alone as number 12.
        if (produtos.size() >= 11) {
            controle += 11;
            mDsp.DSP_Init();

            produtos.clear();
            contador = 4;

            IApresentaTextoColorido("Pré-Venda", 1, 22, 0, 10, "#005344");
            IApresentaTextoColorido("#  Produto          R$", 2, 22, 30, 10, "#005344");
            IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 3, 22, 50, 0, "#005344");
        }

        // Descriptions are cut or padded to 15 characters to keep the price column aligned.
        if (descricao.length() > 15) {
            descricao = descricao.substring(0, 15);
        } else {
            descricao = String.format("%-15s", descricao.trim());
            descricao = descricao.replace(' ', ' ');
        }

        produtos.add(new String[]{descricao, valor});

        for (int i = 0; i < produtos.size(); i++) {

            // The row number is the page position plus earlier pages. After the loop it holds the
            // total item count, which the footer shows.
            quantidade = i + 1;
            quantidade += controle;

            String aux = String.format("%-3s %-15s %6s",
                    Integer.toString(quantidade).trim(), produtos.get(i)[0].trim(), produtos.get(i)[1].trim());
            // Font 20 at X 0. The value column shows the string as given, while the footer total
            // is formatted to two decimals.
            IApresentaTextoColorido(aux, contador, 20, teste, 0, "#005344");

            contador++;
            teste += 28;

        }

        // The footer uses fixed slots 17 to 19 below the last possible row. For example, items
        // "10.50" and "3" give Quantidade : 2 and Valor Total: 13.50.
        IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500", 19, 22, 400, 0, "#005344");
        IApresentaTextoColorido("Quantidade : " + quantidade , 17, 22, 420, 0, "#005344");
        IApresentaTextoColorido("Valor Total: " + df.format(valorTotal), 18, 22, 450, 0, "#005344");
    }



    @Override
    public void IInicializaLayoutPagamento (String subTotal,String desconto,String totalPagar) {

        if (ValidaFunction()) return;

        // Resets the field cursor used by IAdicionaFormaPagamento, so payments are listed under a
        // new summary starting at Y 188 and slot 9.
        ultimo = "";
        posicao = 158;
        id = 8;

        String cabecalho = "Finalizando Venda";
        String separador = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
        // This local shadows the posicao field. It positions the three summary rows at Y 70, 100
        // and 130 in slots 3 to 5.
        int posicao = 40;
        int contador = 3;
        List<String> valores = new ArrayList<>();

        // All three amounts must pass the same decimal format check, or nothing is drawn.
        if (!(Valida_Dec_1302(subTotal) && Valida_Dec_1302(desconto) && Valida_Dec_1302(totalPagar))) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return;
        }

        valores.add(subTotal);
        valores.add(desconto);
        valores.add(totalPagar);


        IApresentaTextoColorido(cabecalho,1,30,10,10,"#000000");
        IApresentaTextoColorido(separador,2,30,35,0,"#000000");
        // Set after the header is drawn, which enables IAdicionaFormaPagamento.
        finalizaVenda = true;

        String[] chaves = {"Sub-Total","Descontos","Total-Pagar"};

        for(int i = 0;i<chaves.length;i++) {
            String aux = String.format("%-11s %10s", chaves[i].trim(), valores.get(i).trim());
            posicao += 30;
            IApresentaTextoColorido(aux, contador, 23, posicao, 5, "#000000");
            contador++;
        }
        // Closing separator in slot 7 at Y 158, the same value the posicao field was reset to, so
        // the first payment row lands 30 below it.
        IApresentaTextoColorido(separador,7,30,158,0,"#000000");

    }

    @Override
    public int IAdicionaFormaPagamento(int tipoPagamento,String valor) {

        // tipoPagamento 1 to 5 indexes this array, e.g. 4 selects "PIX".
        String[] tipos = {"Dinheiro","Crédito","Débito","PIX","Outros"};

        if (!(Valida_Dec_1302(valor))) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return -1;
        }

        // Payments can only be added after IInicializaLayoutPagamento has drawn the summary.
        if(!finalizaVenda) {
            Log.e(TAG, "Nao existe operação de finalizar venda ");
            return -1;
        }

        if(!(tipoPagamento >= 1 && tipoPagamento <= 5)) {
            Log.e(TAG, "Tipo de pagamento fora do especificado ");
            return -1;
        }

        // Only the previous type is remembered, so Dinheiro, Crédito, Dinheiro is accepted while
        // Dinheiro, Dinheiro is not.
        if(ultimo == tipos[tipoPagamento-1]) {
            Log.e(TAG, "Tipo de pagamento já adicionado ");
            return -1;
        }

        String aux = String.format("%-11s %10s", tipos[tipoPagamento-1].trim(), valor.trim());
        // id and posicao are advanced while the arguments are evaluated, so a failed draw still
        // uses up a slot and a row position.
        int resposta = IApresentaTextoColorido(aux,++id,23,posicao+=30,5,"#000000");
        if (resposta == 0) {
            Log.e(TAG,"Forma de Pagamento adicionado ao layout conm sucesso ");
            ultimo = tipos[tipoPagamento-1];
            return 0;
        }
        else{
            Log.e(TAG,"Não foi possivel adicionar a forma de pagamento ");
            return -1;
        }
    }

    @Override
    public int ICarregaImagemDisplay(String fileName, String filePath, int largura, int altura) {
        // One-element array so the worker thread can hand back its result to this method.
        int retorno[] = new int[1];
        File file = new File(filePath);

        Log.i(TAG,"Parâmetros : GETPATH(" + file.getPath()+")");

        if (ValidaFunction()) return -1;

        // The file must exist locally before upload; the driver receives its path.
        if(!file.exists()){
            Log.i(TAG, "Arquivo não existe no caminho especificado ("+file.getPath()+")");
            return -1;
        }

        try {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mDsp.ERROR_SUCCESS == mDsp.DSP_UploadPicture(fileName,file.getPath(), largura, altura)) {
                        Log.i(TAG, "Upload de imagem realizado com sucesso");
                        retorno[0] = mDsp.ERROR_SUCCESS;
                        mDsp.clearbuffer();
                    } else {
                        Log.e(TAG, "Falha no upload da imagem" );
                        retorno[0] = -1;
                    }
                }
            });
            thread.start();
            // The caller blocks until the upload thread has finished, so retorno is set before it
            // is read.
            thread.join();
        } catch (Exception e) {
            Log.e(TAG,"Não foi possível realizar a operação de Upload de Imagem" + e.getMessage());
            return -1;
        }
        return retorno[0];
    }

    @Override
    public int IReinicializaDisplay() {
        if (ValidaFunction()) return -1;
        try {
            // The driver's boolean result is mapped to ERROR_SUCCESS or -1.
            if (mDsp.DSP_Restart()) {
                Log.i(TAG, "Display PIX4 Reinicializado com Sucesso");
                result = mDsp.ERROR_SUCCESS;
            } else {
                Log.e(TAG, "Erro na reinicialização do Display");
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "Não foi possível concluir a reinicialização, objeto nulo ou display desconectado " + e.getMessage());
            return -1;
        }

        return result;
    }

    @Override
    public int IDesconectarDisplay() {
        try {
            if (mDsp != null) {
                if (mDsp.isConnect()) {
                    // Gives ERROR_SUCCESS only when a driver exists, is connected and disconnect
                    // reports success; otherwise -1.
                    if (mDsp.ERROR_SUCCESS == mDsp.disconnect()) {
                        Log.i(TAG, "Display PIX4 Desconectado com Sucesso");
                        result = mDsp.ERROR_SUCCESS;
                    } else {
                        result = -1;
                    }
                } else {
                    Log.e(TAG, "Não foi possível desconectar ou equipamento ja se encontra desconectado");
                    result = -1;
                }
            } else {
                result = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "Não foi possível desconectar ou equipamento ja se encontra desconectado " + e.getMessage());
            return -1;
        }
        return result;
    }

    /**
     * Inverted sense: true means stop because the driver is missing or disconnected, false means
     * proceed.
     */
    private boolean ValidaFunction() {
        if (mDsp != null && mDsp.isConnect()) {
            return false;
        }
        Log.e(TAG, "Não foi possível concluir a operação, objeto nulo ou display desconectado ");
        return true;
    }

    public boolean ValidaHexadecimalColor(String hexadecimal) {

        if (hexadecimal.isEmpty()) {
            Log.e(TAG, "Parâmetro hexadecimal vazio");
            return false;
        }

        // Accepts #RRGGBB or the short #RGB form, in either letter case, e.g. "#005344" or "#0a3".
        String regex = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$";
        return hexadecimal.matches(regex);
    }

    public boolean Valida_Dec_1302(String text) {
        // Accepts "0", "0." followed by exactly two digits, or an integer of 1 to 13 digits
        // without a leading zero with optional exactly-two-digit decimals. "1234567890123.45"
        // passes; "0.5" and "05" fail.
        return text.matches("0|0\\.[0-9]{2}|[1-9]{1}[0-9]{0,12}(\\.[0-9]{2})?");
    }


}
