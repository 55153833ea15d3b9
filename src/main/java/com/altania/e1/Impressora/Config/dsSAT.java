/*
 * Holds six search keys, each pairing a numeric index from 24 to 29 with two text phrases. They
 * are stored in a list that is read by position through getChaves and getChavesSize.
 */
package com.altania.e1.Impressora.Config;

import java.util.ArrayList;

public class dsSAT {
    /**
     * An inner class with a private constructor, so entries are created only inside dsSAT. chave
     * is final, but the elements of its array can still be changed by whoever holds it.
     */
    public class ChaveDePesquisa {
        public final int index;
        public final String[] chave;

        private ChaveDePesquisa(int indx, String[] ch) {
            this.index = indx;
            this.chave = ch;
        }
    }

    private ChaveDePesquisa p_log_relogio = new ChaveDePesquisa(24, new String[]{"relogio", "Sincronismo de relogio"});
    private ChaveDePesquisa p_log_assinatura = new ChaveDePesquisa(25, new String[]{"assinatura associada ao SAT", "SAT Vinculado a AC:"});
    private ChaveDePesquisa p_log_QTDCFe = new ChaveDePesquisa(26, new String[]{"CF-e-SATs de movimento na memoria interna", "Quantidade de CFes armazenadas"});
    private ChaveDePesquisa p_log_QTDCFeNT = new ChaveDePesquisa(27, new String[]{"CF-e-SATs na memoria de transicao", "Quantidade de CFes nao transmitidas"});
    private ChaveDePesquisa p_log_CNPJSH = new ChaveDePesquisa(28, new String[]{"CNPJ associado ao SAT", "CNPJ Software House"});
    private ChaveDePesquisa p_log_EO = new ChaveDePesquisa(29, new String[]{"estado de operacao", "Estado Software Basico"});

    private ArrayList<ChaveDePesquisa> chaves;

    /**
     * List position and index differ by 24: getChaves(0) returns the entry with index 24 and
     * getChaves(5) the one with index 29. Other positions throw IndexOutOfBoundsException.
     */
    public dsSAT() {
        chaves = new ArrayList<ChaveDePesquisa>();
        chaves.add(p_log_relogio);
        chaves.add(p_log_assinatura);
        chaves.add(p_log_QTDCFe);
        chaves.add(p_log_QTDCFeNT);
        chaves.add(p_log_CNPJSH);
        chaves.add(p_log_EO);
    }

    public ChaveDePesquisa getChaves(int i) {
        return chaves.get(i);
    }

    public int getChavesSize() {
        return chaves.size();
    }
}
