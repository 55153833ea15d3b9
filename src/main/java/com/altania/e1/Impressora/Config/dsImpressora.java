package com.altania.e1.Impressora.Config;

import java.util.ArrayList;

/**
 * Classe responsável por gerenciar informações sobre hardware de impressoras e suas versões NFC suportadas.
 * <p>
 * Esta classe armazena uma lista de impressoras suportadas, incluindo informações específicas de hardware,
 * como VID, PID, modelos, tipos de codificação de página e suporte a versões NFC.
 * Inclui métodos para consultar dados por índice e buscar IDs com base no modelo da impressora.
 */
public class dsImpressora {

    /**
     * Estrutura de dados que armazena informações sobre uma impressora específica.
     */
    public static class infoHW{
        /**
         * ID único para a impressora.
         */
        public final int id;

        /**
         * Modelo da impressora.
         */
        public final String modelo;

        /**
         * VID (Vendor ID) USB da impressora.
         */
        public final int VID;

        /**
         * PID (Product ID) USB da impressora.
         */
        public final int PID;

        /**
         * Página de codificação suportada pela impressora.
         */
        public final int codPage;

        /**
         * Número de colunas do tipo A.
         */
        public int numColunaA;

        /**
         * Número de colunas do tipo B.
         */
        public int numColunaB;

        /**
         * Valor L do alinhamento do QR Code em modo página.
         */
        public final int alinhamentoQRCodeModoPaginaL;

        /**
         * Valor H do alinhamento do QR Code em modo página.
         */
        public final int alinhamentoQRCodeModoPaginaH;

        /**
         * Tipo da bobina atualmente em uso pela impressora.
         */
        private int tipoBobinaAtual = 0;

        /**
         * Configura as colunas suportadas da impressora com base no tipo de bobina.
         *
         * @param tColunaA Número de colunas para o tipo A.
         * @param tColunaB Número de colunas para o tipo B.
         * @param tipoBobina Tipo de bobina.
         */
        public void setNumColunas(int tColunaA, int tColunaB, int tipoBobina){
            // Both column counts and the paper-roll type change together. Callers read the fields
            // directly, so a partial update would leave them inconsistent.
            numColunaA = tColunaA;
            numColunaB = tColunaB;
            tipoBobinaAtual = tipoBobina;
        }

        /**
         * Obtém o tipo da bobina atual.
         *
         * @return O tipo da bobina atual.
         */
        public int getTipoBobinaAtual(){
            return tipoBobinaAtual;
        }

        /**
         * Construtor para inicialização da estrutura com dados da impressora.
         */
        public infoHW (int id, String modelo, int VID, int PID, int codPage, int alinhamentoQRCodeModoPaginaL, int alinhamentoQRCodeModoPaginaH, int tColunaA, int tColunaB){
            // tipoBobinaAtual is not set here and stays 0 until setNumColunas is called.
            this.id = id;
            this.modelo = modelo;
            this.VID = VID;
            this.PID = PID;
            this.codPage = codPage;
            this.alinhamentoQRCodeModoPaginaL = alinhamentoQRCodeModoPaginaL;
            this.alinhamentoQRCodeModoPaginaH = alinhamentoQRCodeModoPaginaH;
            // A value of -1 is stored as given for models such as L42, L42PRO and TT042-50. Any
            // code that reads the column counts must handle it.
            this.numColunaA = tColunaA;
            this.numColunaB = tColunaB;
        }
    }

    /**
     * Lista de informações de hardware das impressoras suportadas.
     */
    private final ArrayList<infoHW> IDHardwareImpressora;

    /**
     * Lista de versões NFC suportadas por todas as impressoras.
     */
    private final ArrayList<String> versoesNFCSuportada;

    /**
     * Construtor da classe {@code dsImpressora}.
     * <p>
     * Este método inicializa as listas de impressoras suportadas e versões NFC.
     * Ele popula a lista {@code IDHardwareImpressora} com informações específicas sobre cada impressora suportada,
     * e a lista {@code versoesNFCSuportada} com versões NFC suportadas pelo sistema.
     */
    public dsImpressora(){
        // The ids run 0 to 26 in the same order the entries are added below.
        // getIDHardwareImpressora looks up by list index, so index and id match only while that
        // order is kept. A new model must take the next id and be appended last.
        infoHW I9 = new infoHW(0, "I9", 0x20D1, 0x7008, 0x10, 0x0F, 0, 48, 64);
        infoHW i7 = new infoHW(1, "I7", 0x20D1, 0x7007, 0x10, 0x0F, 0, 48, 64);
        infoHW IX = new infoHW(2, "IX", 0x154F, 0x0517, 0x10, 0xB4, 1, 48, 64);
        infoHW BKT = new infoHW(3, "BK-T681", 0x154F, 0x1300, 0x10, 0x96, 1, 42, 56);
        infoHW FITPOS = new infoHW(4, "FITPOS", 0x6778, 0x0112, 0x10, 0x0F, 0, 48, 64);
        infoHW L42 = new infoHW(5, "L42", 0x154F, 0x1300, 0x10, 0x0F, 0, -1, -1);
        infoHW L42PRO = new infoHW(6, "L42PRO", 0x20D1, 0x0700, 0x10, 0x0F, 0, -1, -1);
        // This is the only entry besides I9F whose codPage is not 0x10.
        infoHW MP4200 = new infoHW(7, "MP-4200", 0x0B1B, 0x0003, 2, 0x0F, 0, 42, 65);
        infoHW MP2800 = new infoHW(8, "MP-2800", 0x0B1B, 0x0007, 0x10, 0x0F, 0, 48, 64);
        infoHW DR800 = new infoHW(9, "DR800", 0x23B8, 0x05, 0x10, 0x0F, 0, 48, 64);
        infoHW SMARTPOS = new infoHW(10, "SMARTPOS", 0x05C6, 0x9025, 0x10, 0x0F, 0, 32, 42);
        infoHW TT042 = new infoHW(11, "TT042-50", 0x1203, 0x170, 0x10, 0x0F, 0, -1, -1);
        infoHW M8 = new infoHW(12, "M8", 0x0000, 0x00, 0x10, 0x0F, 0, 32, 42);
        infoHW I8 = new infoHW(13, "I8", 0x1FC9, 0x2016, 0x10, 0x0F, 0, 48, 64);
        infoHW I7PLUS = new infoHW(14, "I7 PLUS", 0x0483, 0x070B, 0x10, 0x0F, 0, 48, 64);
        // Several entries share one VID/PID pair, such as ids 15, 16, 18 and 23, ids 3 and 5, and
        // ids 19 and 22. A USB VID/PID alone therefore cannot single out one model.
        infoHW SWIFT = new infoHW(15, "Swift 1", 0x18D1, 0x4ee8, 0x10, 0x0F, 0, 32, 42);
        infoHW FALCON = new infoHW(16, "I22T01", 0x18D1, 0x4ee8, 0x10, 0x0F, 0, 48, 72);
        infoHW M2_203 = new infoHW(17, "M2-203", 0x0E8D, 0x201C, 0x10, 0x0F, 0, 32, 42);
        infoHW M2_PRO = new infoHW(18, "M2-Pro", 0x18D1, 0x4ee8, 0x10, 0x0F, 0, 32, 42);
        infoHW D4 = new infoHW(19, "D4-504", 0x2207, 0x06, 0x10, 0x0F, 0, 48, 72);
        infoHW MP_4200hs = new infoHW(20, "MP-4200 HS", 0x0B1B, 0x0020, 0x10, 0x0F, 0, 48, 64);
        // The model name repeats id 20 with a different VID/PID. A lookup by name always returns
        // 20 and never 21.
        infoHW MP_4200hs_upd = new infoHW(21, "MP-4200 HS", 0x28e9, 0x028D, 0x10, 0x0F, 0, 48, 64);
        infoHW D4_503 = new infoHW(22, "D4-503", 0x2207, 0x06, 0x10, 0x0F, 0, 48, 72);
        infoHW M10_PRO = new infoHW(23, "D1", 0x18D1, 0x4ee8, 0x10, 0x0F, 0, 32, 42);
        // Column A is larger than column B here and for M11, unlike the other entries. The values
        // are kept as given.
        infoHW TCS = new infoHW(24, "RK3568_R", 0x0FE6, 0x811E, 0x10, 0x0F, 0, 64, 48);
        infoHW M11 = new infoHW(25, "M11Pro", 0x2207, 0x017, 0x10, 0x0F, 0, 64, 48);
        infoHW I9F = new infoHW(26, "I9F", 0x2AAF, 0x6019, 0x02, 0x0F, 0, 48, 64);

        IDHardwareImpressora = new ArrayList<>();
        IDHardwareImpressora.add(I9);
        IDHardwareImpressora.add(i7);
        IDHardwareImpressora.add(IX);
        IDHardwareImpressora.add(BKT);
        IDHardwareImpressora.add(FITPOS);
        IDHardwareImpressora.add(L42);
        IDHardwareImpressora.add(L42PRO);
        IDHardwareImpressora.add(MP4200);
        IDHardwareImpressora.add(MP2800);
        IDHardwareImpressora.add(DR800);
        IDHardwareImpressora.add(SMARTPOS);
        IDHardwareImpressora.add(TT042);
        IDHardwareImpressora.add(M8);
        IDHardwareImpressora.add(I8);
        IDHardwareImpressora.add(I7PLUS);
        IDHardwareImpressora.add(SWIFT);
        IDHardwareImpressora.add(FALCON);
        IDHardwareImpressora.add(M2_203);
        IDHardwareImpressora.add(M2_PRO);
        IDHardwareImpressora.add(D4);
        IDHardwareImpressora.add(MP_4200hs);
        IDHardwareImpressora.add(MP_4200hs_upd);
        IDHardwareImpressora.add(D4_503);
        IDHardwareImpressora.add(M10_PRO);
        IDHardwareImpressora.add(TCS);
        IDHardwareImpressora.add(M11);
        IDHardwareImpressora.add(I9F);

        // Holds a single version, so the only valid index for getVersoesNFCSuportada is 0.
        versoesNFCSuportada = new ArrayList<>();
        versoesNFCSuportada.add("4.00");
    }

    /**
     * Obtém uma instância de {@link infoHW} correspondente ao índice especificado.
     *
     * @param index Índice do hardware da impressora na lista.
     * @return A instância de {@link infoHW} correspondente ao índice fornecido.
     */
    public infoHW getIDHardwareImpressora(int index){
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException. No -1 is returned here.
        return IDHardwareImpressora.get(index);
    }

    /**
     * Obtém o número total de impressoras disponíveis na lista de hardware.
     *
     * @return O tamanho da lista de impressoras.
     */
    public int getIDHardwareImpressoraSize(){
        return IDHardwareImpressora.size();
    }

    /**
     * Recupera a versão NFC suportada localizada no índice especificado na lista de versões NFC suportadas.
     *
     * @param index Índice da versão NFC suportada na lista.
     * @return A versão NFC suportada correspondente ao índice fornecido.
     */
    public String getVersoesNFCSuportada(int index){
        // An out-of-range index throws IndexOutOfBoundsException, as with the hardware list.
        String tValor = versoesNFCSuportada.get(index);
        return tValor;
    }

    /**
     * Obtém o número total de versões NFC suportadas disponíveis na lista {@code versoesNFCSuportada}.
     *
     * @return O tamanho da lista de versões NFC suportadas.
     */
    public int getVersoesNFCSuportadaSize(){
        return versoesNFCSuportada.size();
    }

    /**
     * Recupera o ID da impressora correspondente ao modelo fornecido.
     *
     * @param modelo Nome do modelo a ser comparado.
     * @return O ID correspondente ao modelo, ou {@code -1} se o modelo não for encontrado.
     */
    public int getIDHardwareByModelo(String modelo) {
        // The search is linear in list order and the first match wins. For example, "mp-4200 hs"
        // gives 20.
        for (infoHW hardware : IDHardwareImpressora ) {
            String nomeModelo = hardware.modelo;
            // The comparison ignores case. A null modelo never matches and so ends in -1.
            if(nomeModelo.equalsIgnoreCase(modelo)) return hardware.id;
        }
        return -1;
    }
}
