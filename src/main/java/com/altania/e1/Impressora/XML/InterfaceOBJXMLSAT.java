package com.altania.e1.Impressora.XML;

/**
 * CF-e (SAT) reader; ImplementacaoOBJXMLSAT declares its members itself.
 */
public interface InterfaceOBJXMLSAT {
}
