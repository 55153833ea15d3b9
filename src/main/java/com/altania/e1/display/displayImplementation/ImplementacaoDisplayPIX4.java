package com.altania.e1.display.displayImplementation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralveza.commands.DeviceAPI;
import com.ralveza.commands.Dsp280API;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Essa classe tem os metodos necessarios para realizar as chamadas a biblioteca de display do device da pix4 genericamente.
 *
 * Aqui temos integração de todas as bibliotecas para controle do display do device(PIX4).
 */
public class ImplementacaoDisplayPIX4 extends DisplayGenerico {

    private String serialPort = "USB";                  // nome da porta serial que se comunicará com o DSP
    private int serialBaudrate = 9600;                 // velocidade da porta de comunicação utilizada pelo DSP.
    private int serialFlag = 0;                        // flag da conexão serial, sempre 0
    private static final int SUCESSO = 0;              // código de retorno em caso de sucesso.
    private static final int FALHA = -1;              // código de retorno em caso de falha.
    /**
     * Static, so every instance and call shares it. Some paths return it without assigning it
     * first, so it can carry a value from an earlier call.
     */
    static int result;
    /**
     * Static counter that names uploaded bitmaps P1.jpg, P2.jpg and so on. It advances only after
     * an image is shown successfully.
     */
    private static int contFile = 1;                  // contador para os arquivos
    Thread thread;                                      // thread para conexão da porta do display da pix4
    private static final String TAG = "PIX4_Biblioteca_ANDROID";  // Tag para indicação de log da PIX4
    double valorTotal = 0;                                         // Controle de inserção de produto
    int quantidade = 0;                                            // controle de quantidade de prdotuos
    int controle = 0;                                              // auxiliar para apresentação na tela da quantidade
    String ultimo = "";                                            // Auxiliar para obter ultima forma de pagamento adicionada
    boolean finalizaVenda = false;                                 // validação auxiliar para finalizaVenda
    /**
     * Y of the last payment line drawn. Each added payment moves it 30 pixels down.
     */
    int posicao = 158;                                             // auxiliar para posição no eixo y.
    /**
     * Last text id used on the payment screen. It is pre-incremented before each new line.
     */
    int id = 8;                                                    // auxiliar de controle .
    List<String[]> produtos = new ArrayList<>();                   // Lista proveniente da função Apresenta Lista Compras
    private static final DecimalFormat df = new DecimalFormat("0.00"); // auxiliar para formatação de valor.

    /**
     * The API objects and the context are static, so all instances share one device connection.
     */
    private static Dsp280API mDsp;                      // Mantem a referência para a classe de API da PIX4
    private static DeviceAPI mDeviceAPI;                // Mantem a referência para a classe de API da PIX4
    @SuppressLint("StaticFieldLeak")
    private static Context localContext;                // Mantem a referência para a classe de API da PIX4


    //construtor da classe, as APIs são criadas somente na primeira instância
    public ImplementacaoDisplayPIX4(Context localContext){

        // The APIs are built only on the first construction. Later instances ignore their own
        // context and reuse the first one.
        if(this.localContext == null){
            this.mDsp = new Dsp280API(localContext);
            this.mDeviceAPI = new DeviceAPI(localContext);
            ImplementacaoDisplayPIX4.localContext = localContext;
        }

    }

    /**
     * Holds the owner only through a weak reference, so the handler does not keep the instance
     * alive.
     */
    private static class NoLeakHandler extends Handler{
        WeakReference<ImplementacaoDisplayPIX4> wf;
        private NoLeakHandler(ImplementacaoDisplayPIX4 activity){
            wf=new WeakReference<ImplementacaoDisplayPIX4>(activity);
        }

    }

    /**
     * <p> Metodo que intercepta resultado de algumas operações de controle de conexões via thread.
     * @param 0 conexão estabelecida.
     * @param 1 sem conexão estabelecida.
     *          </p>
     *
     */
    @SuppressLint("HandlerLeak")
    Handler showHandler = new NoLeakHandler(this){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                // SUCESSO equals 0, so message code 0 means connected and 1 means not connected.
                case SUCESSO:
                {
                    Log.i(TAG, "Conexão Bem sucedida");
                    break;
                }
                case 1:
                {
                    Log.i(TAG, "Falha na Conexão");
                    break;
                }

            }
        }

    };


    /**
     * <p>Método para abertura da conexão com o display. Metodo deve ser chamado em fist Time
     * A porta de entrada especificada internamente a classe é USB</p>
     *
     * @return SUCESSO - Conexão estabelecida
     *         FALHA   - sem conexão estabelecida
     *
     */
    @Override
    public int IAbreConexaoDisplay() {

        try {
            // Any previous connection is closed before reconnecting. This keeps a second open from
            // stacking on an existing one.
            if(mDsp != null) { mDsp.disconnect();}
            // connect runs on a worker thread. The join below blocks the caller until it finishes,
            // so isConnect is read only after the attempt ends.
            thread = new Thread(new Runnable() {
                public void run() {
                    mDsp.connect(serialPort, serialBaudrate, serialFlag);
                }
            });
            thread.start();
            thread.join();

        }catch (Exception e){

            Log.e(TAG, "Erro na abertura de conexão PIX4 " + e.getMessage());
            return FALHA;
        }

        // Success is judged by the connection state, not by any value returned from connect.
        if(mDsp.isConnect()) {
            Log.i(TAG, "Conexão com PIX4 realizada com sucesso");
            result = SUCESSO;
            }
            else{
                Log.e(TAG, "Nao foi possivel realizar conexão com PIX4");
                result = FALHA;
        }
        return result;
    }


    /**
     *  <p>Método para inicializar o display. Metodo deve ser chamado em fist Time</p>
     * @return SUCESSO - Display inicializado com Sucesso
     *         FALHA   - sem display disponivel
     *
     */
    @Override
    public int IInicializaDisplay() {

        // ValidaFunction returns true when the display is unusable, so true here means abort.
        if (this.ValidaFunction()) {return FALHA;}

       // Starting the display again discards the shopping list, the running total and the item
       // numbering.
       if(produtos.size() != 0) {
            produtos.clear();
            quantidade = 0;
            controle = 0;
            valorTotal = 0;
        }

        if(mDsp.DSP_Init()){
            Log.i(TAG, "Display inicializado com sucesso");
            result = SUCESSO;
        } else {
            Log.e(TAG, "Não foi possível inicializar o Display");
            result = FALHA;
        }

        return result;
    }

    /**
     *  <p>Método para reiniciar o display</p>
     * @return SUCESSO - Display inicializado com Sucesso
     *         FALHA   - sem display disponivel
     *
     */
    @Override
    public int IReinicializaDisplay() {

        if (this.ValidaFunction()) {return FALHA;}

        if(mDsp.DSP_Restart()){
            Log.i(TAG, "Display reinicializado com Sucesso");
            result = SUCESSO;
        }else {
            Log.e(TAG, "Erro na reinicialização do Display");
            result = FALHA;
        }

        return result;
    }


    /**
     *  <p>Método para apresentar uma imagem no display a partir de um bitmap.</p>
     * @param bitmap Bitmap a ser apresentado no display
     * @return SUCESSO - Apresentação de imagem executada com sucesso
     *         FALHA   - Erro ao Apresentar imagem no display ou bitmap vazio
     */
    @Override
    public int IApresentaImagemDisplay(Bitmap bitmap) {
        // The name is taken before validation. contFile is incremented only after a successful
        // display, so a failed attempt reuses the name.
        String fileName = "P"+contFile+".jpg";
        if (bitmap == null) {
            Log.e(TAG, "Erro ao apresentar imagem no IMIN, objeto bitmap nulo");
            return FALHA;
        }

        // mkdirs simply returns false if the folder already exists, so repeated calls are fine.
        File cachePath = new File(localContext.getCacheDir(), "images");
        cachePath.mkdirs();

        try {
            // Every call overwrites the same cache file before it is uploaded under the numbered
            // name.
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpg");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // Uploads at a fixed 320x480, then shows the image at the origin in mode 0.
            if (SUCESSO == ICarregaImagemDisplay(fileName,cachePath.getAbsolutePath() + "/image.jpg",320, 480)) {
                if(SUCESSO == IApresentaImagemDisplay(fileName, 0, 0, 0)){
                    Log.e(TAG, "Imagem apresentada com sucesso ");
                    contFile++;
                    result = SUCESSO;
                }
                else{
                    Log.e(TAG, "Falha na apresentação da imagem " );
                    result = FALHA;
                }
            } else {
                result = FALHA;
            }
            return result;

        }catch (Exception e){
            Log.e(TAG, "Falha na apresentação da imagem(Bitmap) " + e.getMessage());
            return FALHA;
        }

    }



    /**
     *  <p>Método para apresentar uma imagem no display.</p>
     * @param caminho Caminho da imagem
     *
     * @return SUCESSO - Apresentação de imagem executada com sucesso
     *         FALHA   - Erro ao Apresentar imagem no display ou caminho vazio
     */
    @Override
    public int IApresentaImagemDisplay(String caminho) {
        // Images shown from a path are always registered under the same name, P1.jpg.
        String fileName = "P1.jpg";

        if (this.ValidaFunction()) {return FALHA;}
        // A null path would throw here, because only emptiness is checked.
        if (caminho.isEmpty()) {
            Log.e(TAG, "Parâmetro caminho não pode ser vazio ");
            return FALHA;
        }

        if(SUCESSO == ICarregaImagemDisplay(fileName,caminho,320,480))
        {
            if(SUCESSO == IApresentaImagemDisplay(fileName, 0, 0, 0)){
                Log.i(TAG, "Imagem apresentada com sucesso ");
                result = SUCESSO;
            }
            else{
                Log.e(TAG, "Falha na apresentação da imagem ");
                result = FALHA;
            }
        } else {
            result = FALHA;
        }
        return result;
    }

    /**
     *  <p>Método para apresentar uma imagem no display.</p>
     * @param fileName  Nome Da Imagem
     * @param posY Posição da imagem deverá estar entre 0 para 450 pixels
     * @param posX Posição da imagem deverá estar entre 0 para 300 pixels
     * @param tipo Tipo de apresentação da imagem (0 ou 1)
     *
     * @return SUCESSO - Apresentação de imagem executada com sucesso
     *         FALHA   - Erro ao Apresentar imagem no display ou caminho vazio
     */
    @Override
    public int IApresentaImagemDisplay(String fileName, int posY, int posX, int tipo) {

        if (this.ValidaFunction()) {return FALHA;}
        // The mode is clamped rather than rejected. For example, 5 becomes 1 and -2 becomes 0.
        if (tipo < 0) {tipo = 0;}
        if (tipo > 1) {tipo = 1;}
        if (posY < 0 || posY > 450) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }
        if (posX < 0 || posX > 300) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return FALHA;
        }

        if (fileName.isEmpty()) {
            Log.e(TAG, "Parâmetro fileName não pode ser vazio  [" + fileName + "]");
            return FALHA;
        }

        // The library takes X before Y, the reverse of this method's parameter order.
        if(mDsp.DSP_ShowPicture(fileName,posX,posY,tipo)){
            Log.i(TAG, "Apresentação de imagem executada com sucesso ");
            result = SUCESSO;
        }else {
            Log.e(TAG, "Não foi possível executar a apresentação de imagem ");
            result = FALHA;
        }
        return result;
    }


    /**
     *  <p>Método para obter versão de firmware.</p>
     * @return versão do firmware
     */
    @Override
    public int IObtemVersaoFirmware() {

       if(this.ValidaFunction()) {return FALHA;}

       result = mDsp.DSP_GetFirmwareVersion_LCD();

       // A firmware version of 0 is treated as failure and mapped to FALHA. Any other value is
       // returned as the version.
       if(result != 0){
           Log.i(TAG, "Versão de Firmware Atual: [ " + result + " ]");
       }else{
           Log.e(TAG, "Não foi possível obter a versão do firmware");
           result = FALHA;
       }

        return result;

    }


    /**
     *  <p>Método para apresentar textos coloridos no display.</p>
     * @param texto   Texto a ser exibido no display
     * @param idTexto Identificador de id de​ texto a ser apresentado (1 até 19)
     * @param tamanho Tamanho do texto exibido no display (10 até 50)
     * @param posY Posição do texto deverá estar entre 0 para 450 pixels
     * @param posX Posição do texto deverá estar entre 0 para 300 pixels
     * @param hexadecimal        Cor do texto no formato hexadecimal
     *
     * @return SUCESSO - Apresentação de texto executada com sucesso
     *         FALHA   - Erro ao Apresentar o texto no display
     *
     */
    @Override
    public int IApresentaTextoColorido(String texto, int idTexto,  int tamanho, int posY,  int posX,String hexadecimal) {

        if (this.ValidaFunction()) {return FALHA;}
        // The colour is validated before parseColor, so malformed strings are rejected with a log
        // entry instead of reaching the parser.
        if (!ValidaHexadecimalColor(hexadecimal)) {
            Log.e(TAG, "Parâmetro hexadecimal fora do especificado");
            return FALHA;
        }

        // parseColor takes only the long form, so #RGB is expanded to #RRGGBB first.
        if (hexadecimal.length() == 4) hexadecimal = hexadecimal.replaceAll("#(.)(.)(.)", "#$1$1$2$2$3$3");
        int color = Color.parseColor(hexadecimal);

        // Ids 1 to 19 are the text slots. The shopping list uses 1-3 for the header, 4-14 for
        // items and 17-19 for the footer.
        if (idTexto < 1 || idTexto > 19) {
            Log.e(TAG, "Parâmetro idTexto fora do especificado");
            return FALHA;
        }

        if (tamanho < 10 || tamanho > 50) {
            Log.e(TAG, "Tamanho do texto fora do especificado");
            return FALHA;
        }
        if (posY < 0 || posY > 450) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }
        if (posX < 0 || posX > 300) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return FALHA;
        }

       // Here too the library takes X before Y.
       if(mDsp.DSP_ShowColorText(texto,idTexto,tamanho,posX,posY,color)) {
           Log.i(TAG, "Apresentação de texto executada com sucesso ");
           result = SUCESSO;
       }else{
           Log.e(TAG, "Falha ao Apresentar Texto");
           return FALHA;
       }

        return result;
    }



    /**
     *  <p>Método para apresentar o QRCode no display .</p>
     * @param qrCode   String com a informação do qrcode
     * @param tamanho Tamanho do QRCode gerado (15 até 255)
     * @param posY Posição no eixo Y deverá estar entre 0 e 450 pixels
     * @param posX Posição no eixo X deverá estar entre 0 e 300 pixels
     *
     * @return SUCESSO - Apresentação de QRCODE executada com sucesso
     *         FALHA   - Erro ao Apresentar o QRCODE no display
     *
     */
    @Override
    public int IApresentaQRCode(String qrCode, int tamanho, int posY, int posX) {

        if (this.ValidaFunction()) {
            return FALHA;
        }
        if (qrCode.isEmpty()) {
            Log.e(TAG, "Dado do QRCODE não pode ser vazio ");
            return FALHA;
        }
        if (tamanho < 15 || tamanho > 255) {
            Log.e(TAG, "Tamanho qrCode fora do especificado " + tamanho);
            return FALHA;
        }
        if (posY < 0 || posY > 450) {
            Log.e(TAG, "Parâmetro posY fora do especificado " + posY);
            return FALHA;
        }
        if (posX < 0 || posX > 300) {
            Log.e(TAG, "Parâmetro posX fora do especificado " + posX);
            return FALHA;
        }

        // X and Y are passed to the library swapped relative to the parameter order.
        if(mDsp.DSP_ShowQrCode(qrCode,tamanho,posX, posY)){
            Log.i(TAG, "Apresentação do QRcode executada com sucesso");
            result = SUCESSO;
        }else{
            Log.e(TAG, "Erro na apresentação do QrCode");
            return FALHA;

        }

        return result;

    }



    /**
     *  <p>Método para finalizar conexão do Display.</p>
     *
     * @return SUCESSO - sempre, mesmo que o display não seja desconectado
     *         FALHA   - objeto nulo ou display desconectado
     */
    @Override
    public int IDesconectarDisplay() {

        if (this.ValidaFunction()) {return FALHA;}
        if(SUCESSO == mDsp.disconnect()){
            Log.i(TAG, "Display desconectado com Sucesso");
        } else {
            Log.e(TAG, "Não foi possível desconectar o display");
            result = FALHA;
        }
        return SUCESSO;
    }


    /**
     *  <p>Método para validar conexão do Display.</p>
     *
     * @return true  - Display conectado
     *         false - objeto nulo ou display desconectado
     */
    @Override
    public boolean IObtemConexao(){
        // The null check must come first so that isConnect is never called on a missing API
        // object.
        if((mDsp != null)&&(mDsp.isConnect())){ return true;}
        else{ return false;}
    }


    /**
     *  <p>Método para apresentar produtos na lista de compras.</p>
     *
     * @param  itemDescrition Descrição dos produtos adicionados
     * @param  itemPrice  Preços dos produtos a serem adicionados
     */
    @Override
    public void IApresentaListaCompras(String itemDescrition, String itemPrice) {

        // Item rows start at y=80 and text id 4, just below the three header lines.
        int posY = 80;
        int ID = 4;
        DecimalFormat df = new DecimalFormat("0.00");

        if (this.ValidaFunction()) {return;}

        if (itemDescrition.isEmpty()) {
            Log.e(TAG, "Parâmetro descrição não pode ser vazio ");
            return;
        }

        if (!Valida_Dec_1302(itemPrice)) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return;
        }
        // The running total accumulates across page resets. It is cleared only by
        // IInicializaDisplay when the list is not empty.
        double valorFinal = Double.parseDouble(itemPrice);
        valorTotal += valorFinal;

        // cabeçalho da lista de compras
        this.IApresentaTextoColorido("Pré-Venda",1,22,0,10,"#005344");
        this.IApresentaTextoColorido("#  Produto          R$",2,22,0+30,10,"#005344");
        this.IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",3,22,0+50,0,"#005344");

        // quando a lista exceder o limite de produtos, e necessario reinicializar o display para limpar a lista
        if(produtos.size() >= 11) {

            // Offset so numbering continues across pages. After one reset, the first item on the
            // new page is shown as 12.
            controle = controle + 11;    /// auxiliar para sinalizar quantidade de produtos na tela

            // Re-initialising the display clears everything drawn, so the header is redrawn below.
            mDsp.DSP_Init();
            produtos.clear();
            ID = 4; // volta contador para o inicio do primeiro texto
            this.IApresentaTextoColorido("Pré-Venda",1,22,0,10,"#005344");
            this.IApresentaTextoColorido("#  Produto          R$",2,22,0+30,10,"#005344");
            this.IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",3,22,0+50,0,"#005344");
        }

        // verificação de caracteres na String .
        if(itemDescrition.length() > 15)
            itemDescrition = itemDescrition.substring(0,15) ;        // passa para o LCD somente os caracteres que cabem dentro limit
        else
            itemDescrition =  String.format("%-15s", itemDescrition.trim()).replace(' ', ' '); // acrescenta caracteres se necessario

        this.produtos.add(new String[]{itemDescrition,itemPrice});

        /// aqui ira apresntar todos os produtos adicionados a lista.
        for (int i = 0; i < produtos.size(); i++) {

            // After the loop, quantidade holds the overall number of the last item. For example,
            // with controle 11 and 3 items on the page it is 14, and the footer shows that as the
            // count.
            quantidade = i + 1;
            // formata a linha do produto: numero, descrição e valor
            String aux = String.format("%-3s %-15s %6s", Integer.toString(quantidade += controle).trim(), this.produtos.get(i)[0].trim(), this.produtos.get(i)[1].trim());
            // apresente o texto na tela.
            this.IApresentaTextoColorido(aux, ID++, 20, posY, 0, "#005344");
            // Rows are 28 pixels apart, with font size 20.
            posY += 28;
        }

        this.IApresentaTextoColorido("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500",19,22,400,0,"#005344");
        this.IApresentaTextoColorido("Quantidade : "+quantidade,17,22,420,0,"#005344");
        this.IApresentaTextoColorido("Valor Total: "+df.format(valorTotal),18,22,450,0,"#005344");

    }


    /**
     *  <p>Método para inicializar o layout de pagamento.</p>
     */
    @Override
    public void IInicializaLayoutPagamento(String subtotal, String descontos, String pagar) {

        if (this.ValidaFunction()) {return;}
        // Resets the payment cursor. The first payment is drawn with id 9 at y 188, just under the
        // separator at y 158.
        ultimo = "";
        posicao = 158;
        id = 8;

        String cabecalho = "Finalizando Venda";
        String separador = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

        int posy = 40;
        // This local id shadows the field and covers only the three summary lines: ids 3-5 at y
        // 70, 100 and 130.
        int id = 3;

        List<String> dados = new ArrayList<>();

        // All three amounts must pass the decimal format check, or nothing is drawn and the
        // payment screen stays disabled.
        if (Valida_Dec_1302(subtotal) && Valida_Dec_1302(descontos) && Valida_Dec_1302(pagar)) {

            dados.add(subtotal);
            dados.add(descontos);
            dados.add(pagar);
        } else {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return;
        }

        this.IApresentaTextoColorido(cabecalho, 1, 30, 10, 10, "#000000");
        this.IApresentaTextoColorido(separador,2,30,35,0,"#000000");

         // Enables IAdicionaFormaPagamento. Nothing shown here clears this flag.
         finalizaVenda = true;
        String[] texto = {"Sub-Total", "Descontos","Total-Pagar",};

        for(int i =0; i < texto.length; i++){

            String aux = String.format("%-11s %10s", texto[i].trim(), dados.get(i).trim());
            posy += 30;
            this.IApresentaTextoColorido(aux,id++,23,posy,5,"#000000");      // apresentar no display

        }
         this.IApresentaTextoColorido(separador,7,30,158,0,"#000000");

    }


    /**
     *  <p>Método para apresentar as formas de pagamento na tela.</p>
     */
    @Override
    public int IAdicionaFormaPagamento(int tipoPayment, String valor) {

        String[] texto = { "Dinheiro",    "Crédito",    "Débito",  "PIX" ,"Outros" };

        if (!Valida_Dec_1302(valor)) {
            Log.e(TAG, "Nao foi possivel finalizar operação, valor fora do especificado");
            return FALHA;
        }

        if(!finalizaVenda){
            Log.e(TAG, "Nao existe operação de finalizar venda ");
            return FALHA;
        }

        // Only 1..4 are accepted. tipoPayment-1 indexes Dinheiro, Crédito, Débito and PIX.
        if(tipoPayment < 1 || tipoPayment > 4) {
            Log.e(TAG, "Tipo de pagamento fora do especificado ");
            return FALHA;
        }

        // Compared only with the most recently added type, so the same type can appear again if
        // another one is added in between.
        if(ultimo == texto[tipoPayment -1]){
            Log.e(TAG, "Tipo de pagamento já adicionado ");
            return FALHA;
        }

        String aux = String.format("%-11s %10s", texto[tipoPayment - 1].trim(), valor.trim());

        // id and posicao advance even when drawing fails, so the next payment takes the following
        // slot.
        int resultado1 = this.IApresentaTextoColorido(aux,++id,23,posicao+=30,5,"#000000");
        if(SUCESSO == resultado1) {
            Log.e(TAG, "Forma de Pagamento adicionado com sucesso ");
             ultimo = texto[tipoPayment -1];
        }else{
            Log.e(TAG, "Não foi possível adicionar a forma de pagamento ");
            return FALHA;
        }


        return SUCESSO;
    }

    /**
     *  <p>Método para carregar o caminho(path) da imagem no display.</p>
     * @param fileName Nome do arquivo para cadastro no display
     * @param path     Caminho para a imagem a ser carregada.
     * @param width    Largura da imagem
     * @param height   Altura da imagem
     *
     * @return SUCESSO - Carregamento de imagem executada com sucesso
     *         FALHA   - Falha no carregamento da imagem no display ou caminho vazio
     */
    @Override
    public int ICarregaImagemDisplay(String fileName, String path, int width, int height) {

        // A one-element array lets the Runnable store its result, since captured locals must be
        // effectively final.
        int[] retorno  =  new int[1];
        File file = new File(path);

        Log.i(TAG, "Parâmetros : GETPATH(" + file.getPath() + ")");

        // Runs after the path log, so the path is logged even when the display is unusable.
        if (this.ValidaFunction()) {return FALHA;} // verifica se a conexão foi realizada e se o objeto é nulo

        if (fileName.isEmpty()) {
            Log.e(TAG, "Parâmetro fileName não pode ser vazio  [" + fileName + "]");
            return FALHA;
        }

        if (file.isFile() == false) {
            Log.i(TAG, "Arquivo não existe no caminho especificado (" + file.getPath() + ")");
            return FALHA;
        }

        try {

            // The upload runs on a worker thread, but join makes the call synchronous for the
            // caller.
            thread = new Thread(new Runnable() {
                public void run() {
                    if(SUCESSO == mDsp.DSP_UploadPicture(fileName, file.getPath(), width, height)) {
                        Log.i(TAG, "Upload de imagem realizado com sucesso");
                        retorno[0] = SUCESSO;
                        // The buffer is cleared only after a successful upload.
                        mDsp.clearbuffer();
                    } else {
                        Log.e(TAG, "Falha no upload da imagem");
                        retorno[0] = FALHA;
                    }
                }
            });
            thread.start();
            thread.join();

        } catch (Exception e) {
            Log.e(TAG, "Não foi possível realizar a operação de Upload de Imagem" + e.getMessage());
            return FALHA;
        }

        return retorno[0];


    }




    /**
     *  <p>Método para verificar se a instancia do objeto para a comunicação com o DSP está nula ou não.</p>
     * @return true  - Objeto nulo ou display desconectado.
     *         false - Objeto instanciado e display conectado.
     *
     */
    private boolean ValidaFunction() {
        // The meaning is inverted: false means the display can be used.
        if ((mDsp != null) && (mDsp.isConnect())) { return false;}

        Log.e(TAG, "Não foi possível concluir a operação, objeto nulo ou display desconectado ");

        return true;
    }


    /**
     *  <p>Método para validar um número em formato decimal de até 13 dígitos inteiros com 2 dígitos decimais opcionais.</p>
     * @param str String com o valor esperado em decimal formato correto
     *
     *
     * @return true - Parâmetro está correto
     *         false - Parâmetros fora do especificado.
     *
     */
    public boolean Valida_Dec_1302(String str) {

        /** quando houver parte decimal, ela deve conter 2 digitos.*/
        String regex = "0|0\\.[0-9]{2}|[1-9]{1}[0-9]{0,12}(\\.[0-9]{2})?";
        // A null argument throws here instead of returning false.
        return str.matches(regex);

    }

    /**
     *  <p>Método para validar uma cor em hexadecimal.</p>
     * @param hexadecimal String com o valor esperado em hexadecimal.
     *
     *
     * @return true - Parâmetro está correto
     *         false - Parâmetros fora do especificado.
     *
     */
    public boolean ValidaHexadecimalColor(String hexadecimal){
        if(hexadecimal.isEmpty()){
            Log.e(TAG, "Parâmetro hexadecimal vazio");
            return false;
        }
        // Accepts #RRGGBB or the short #RGB form, in either letter case. An alpha channel is not
        // accepted.
        return hexadecimal.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
    }


}
