package com.altania.e1.Core.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper over an ArrayList used to build comma-joined messages.
 */
public class StringList {
    private List<String> list;

    // Construtor padrão
    public StringList() {
        this.list = new ArrayList<>();
    }

    // Construtor que aceita uma lista inicial
    public StringList(List<String> initialList) {
        // Copies the given list, so later changes to it do not affect this object; null throws.
        this.list = new ArrayList<>(initialList);
    }

    // Método para adicionar uma string à lista
    public void add(String str) {
        list.add(str);
    }

    public void addAll(List<String> strings) {
        list.addAll(strings);
    }

    // Método para remover uma string da lista
    public void remove(String str) {
        // Removes only the first equal element.
        list.remove(str);
    }

    // Método para limpar a lista
    public void clear() {
        list.clear();
    }

    // Método para verificar se a lista contém uma string
    public boolean contains(String str) {
        return list.contains(str);
    }

    // Método para obter o tamanho da lista
    public int size() {
        return list.size();
    }

    // Método para verificar se a lista está vazia
    public boolean isEmpty() {
        return list.isEmpty();
    }

    // Método para obter uma string na posição especificada
    public String get(int index) {
        return list.get(index);
    }

    // Método para obter a lista de strings
    public List<String> toList() {
        // Returns a copy; changes to it do not reach the wrapped list.
        return new ArrayList<>(list);
    }

    // Método para juntar todas as strings com um delimitador
    public String join(CharSequence delimiter) {
        // An empty list gives an empty string.
        return String.join(delimiter, list);
    }
}
