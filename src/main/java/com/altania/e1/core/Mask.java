package com.altania.e1.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Formats an EditText as you type, either against a '#' pattern (cpf, cnpj, mac, data) or as a
 * currency value (valor). Only the static factories create it.
 */
public class Mask implements TextWatcher {

    // Atributos privados da classe.
    //-------------------------------
    private EditText editText;
    private String mask;
    /**
     * Set while this class writes to the EditText, so the afterTextChanged call that setText
     * triggers returns at once.
     */
    private Boolean isIgnored;      // sem máscara, noop.
    private Boolean isRunning;      // Evitar loops enquanto estiver trabalhando.
    private Boolean isDeleting;     // Estamos deletando?
    //-------------------------------

    // Métodos particulares.
    //-----------------------

    // Evitar ser instanciado sem método estático.
    private Mask(String mask) {
        this.mask = mask;
        // Only the pattern constructor sets isRunning and isDeleting. The currency constructor
        // sets isIgnored and leaves mask null, which is how afterTextChanged tells the two modes
        // apart.
        isRunning = false;
        isDeleting = false;
    }

    // Evitar ser instanciado sem método estático.
    private Mask(EditText editText){
        this.editText = editText;
        isIgnored = false; // com máscara, trabalhe.
    }

    // Formata valor para máscara monetária e seta no editText.
    private void formatterValueMask(Editable editable){
        // Remove espaços em brancos.
        String newValue = editable.toString().trim();

        // Precisamos evitar dar loop no onTextChanged().
        if(isIgnored){
            return;
        }

        // Remove , e . se houver.
        newValue = newValue.replaceAll("[,.]", "");
        // Nada digitado: o campo fica como está.
        if (newValue.isEmpty()) {
            return;
        }

        // Instancia número decimal para separar os centavos.
        BigDecimal newValueInBigDecimal = new BigDecimal(newValue);

        // Conserta precisão decimal.
        newValueInBigDecimal = newValueInBigDecimal.setScale(2);
        // With setScale(2) first, the divide stays exact: 1234.00 / 100 = 12.3400, which formats
        // to 12.34.
        newValueInBigDecimal = newValueInBigDecimal.divide(new BigDecimal("100"));

        // Formata na moeda em decimal do pais.
        String newValueFormatted = NumberFormat.getCurrencyInstance().format(newValueInBigDecimal);

        // Remove o símbolo da moeda.
        String newValueInCurrencyClean = newValueFormatted.replaceAll("[" + NumberFormat.getCurrencyInstance().getCurrency().getSymbol() + "]", "");

        // Mantém apenas dígitos e separadores.
        newValueInCurrencyClean = Utils.limparString(newValueInCurrencyClean);

        // Coloca igual ao editText.
        isIgnored = true;
        editText.setText(newValueInCurrencyClean);
        // Keeps the cursor at the end, so the next digit is appended and the value grows from the
        // cents.
        editText.setSelection(newValueInCurrencyClean.length());
        isIgnored = false;
    }

    // Formata valor para máscara mais básica possível.
    private void formatterBasicMask(Editable editable){
        final Character CHAR = '#';

        // Já formatando ou apagando: nada a fazer.
        if (isRunning || isDeleting) {
            return;
        }

        // Tamanho inicial do texto.
        Integer editableLength = editable.length();

        // Não temos nada para formatar.
        if(editableLength <= 0){
            return;
        }

        // Append and insert below fire afterTextChanged again, and this flag makes that nested
        // call return.
        isRunning = true;

        // Ainda temos ## disponíveis.
        if (editableLength < mask.length()) {
            // Por com ou sem máscara?
            if (mask.charAt(editableLength) != CHAR) {
                // The next pattern slot is a literal, so it is added after the typed text. For
                // "###.###.###-##", a length of 3 appends '.'.
                editable.append(mask.charAt(editableLength));
            } else if (mask.charAt(editableLength-1) != CHAR) {
                // The last typed char took a literal's slot. The literal from the pattern goes in
                // before it, which moves the char one place right.
                editable.insert(editableLength-1, mask, editableLength-1, editableLength);
            }
        }

        // Terminamos de formatar.
        isRunning = false;
    }

    // Métodos públicos para compor em EditText.
    //-------------------------------------------
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A deletion removes more characters than it adds. While deleting, pattern mode adds no
        // literals, so the user can erase them.
        isDeleting = count > after;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable e) {
        // A null mask means the currency mode made by valor(EditText).
        if(this.mask == null){
            // Como máscara de valor.
            formatterValueMask(e);
        }else{
            // Como máscara básica.
            formatterBasicMask(e);
        }
    }
    //---------------------------------

    // Criar máscaras.

    // 000.000.000-00
    public static Mask cpf(){
        String FORMAT = "###.###.###-##";
        return new Mask(FORMAT);
    }

    // 00.000.000/0000-00
    public static Mask cnpj(){
        String FORMAT = "##.###.###/####-##";
        return new Mask(FORMAT);
    }

    // 00:00:00:00:00:00
    public static Mask mac(){
        String FORMAT = "##:##:##:##:##:##";
        return new Mask(FORMAT);
    }

    // 00/00/00
    public static Mask data(){
        String FORMAT = "##/##/##";
        return new Mask(FORMAT);
    }

    // 00/00/0000
    public static Mask data2(){
        String FORMAT = "##/##/####";
        return new Mask(FORMAT);
    }

    // Máscara monetária.
    public static Mask valor(EditText editText){
        return new Mask(editText);
    }

}
