package com.altania.e1.DisplayPIX4;

/**
 * Return codes in this contract are 0 for success and -1 for failure, except where the device
 * returns the value itself, as with the firmware version.
 */
interface InterfaceDisplayPIX4 {

    //Funções de Gerenciamento de Conexão com PIX4
    int IAbreConexaoDisplay ();
    int IInicializaDisplay ();
    int IReinicializaDisplay();
    int IDesconectarDisplay ();


    //Obtem Versão firmware do PIX4
    int IObtemVersaoFirmware ();

    //Funções de Gerenciamento de comandos perceptíveis ao usuário final
    int IApresentaQRCode(String qrCode, int tamanho, int posY, int posX);
    int IApresentaTextoColorido(String texto, int idTexto, int tamanho, int posY, int posX, String hexadecimal);
    int ICarregaImagemDisplay(String fileName, String filePath, int largura, int altura);
    int IApresentaImagem(String fileName, int posY, int posX, int tipo);
    boolean IObtemConexao();
    /**
     * The list and layout calls report failure only through the log, because they return void.
     */
    void IApresentaListaCompras(String descricao , String valor);
    void IInicializaLayoutPagamento (String subTotal,String desconto,String totalPagar);
    int IAdicionaFormaPagamento(int tipoPagamento,String valor);
}
