/*
 * Prints fiscal receipts for SAT sales, SAT cancellations and NFC-e documents, and builds barcode
 * and QR bitmaps, on top of a thermal printer object (imp) and a raw connection (con). Each print
 * method parses or receives an XML-backed object, then sends a fixed sequence of text, paper
 * advances, barcodes and QR codes to imp, and writes raw ESC/POS byte sequences to con for
 * inverse, bold and mini-font runs. The NFC-e path also prints text through the injected impTexto
 * callback, so setImpTexto must be called before it. The static controleNFCe flag and the static
 * impressoraInfo are shared by every instance, and the flag alternates the consumer and
 * establishment copies across successive contingency calls. The bitmap helpers all go through
 * createBarcode, which encodes with ZXing and crops the result to its dark pixels.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.os.Build;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLSAT;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLCANCELAMENTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLPRODUTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.galvedex.library.SystemPropManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.Map;

public class ImplementacaoAndroid implements InterfaceAndroid {

	private final static String TAG = "ImplementacaoAndroid";
	/**
	 * Selectors for GetDeviceInfo, which switches on these four values and returns "-402" for any
	 * other id.
	 */
	private static final int NUMERO_SERIE = 1;
	private static final int CLASSE_DISPOSITIVO = 2;
	private static final int MODELO_DISPOSITIVO = 3;
	private static final int VERSAO_FIRMWARE = 4;

	@FunctionalInterface
	protected interface IIImpressaoTexto {
		/**
		 * Text sink used by the private IImpressaoTexto wrapper; it returns whatever int status
		 * the implementation gives.
		 */
		int IImpressaoTexto(final String p1);
	}

	/**
	 * Raw connection that receives ESC/POS byte sequences directly, in between the higher-level
	 * calls made on imp.
	 */
	protected final Conexao con;
	/**
	 * Printer that receives most output (text, advances, images, barcodes, QR codes); every print
	 * method dereferences it, so it must not be null when printing.
	 */
	private final ImplementacaoTermica imp;
	/**
	 * Hardware id used to look up code page and column widths and to pick model-specific layouts;
	 * 12 and 25 get their own branches in several places.
	 */
	protected final int idImpressora;
	/**
	 * Holds the last string handed to a parser or QR builder (the XML text, or the CSC in the
	 * NFC-e path); it is overwritten on each call.
	 */
	private String info;
	private dsImpressora ds;

	/**
	 * Static, so a value set through setInfo on one instance is seen by every instance, including
	 * gerarSeparador.
	 */
	private static dsImpressora.infoHW impressoraInfo = null;

	public dsImpressora.infoHW getInfo() {
		return impressoraInfo;
	}

	public void setInfo(dsImpressora.infoHW info) {
		impressoraInfo = info;
	}

	/**
	 * Static toggle shared by all instances: in contingency it is false before the consumer copy
	 * and true before the establishment copy; a non-contingency NFC-e resets it to false.
	 */
	private static boolean controleNFCe;
	/**
	 * File name passed to IImprimeImagemMemoria when the logo bit of param is set.
	 */
	private final String logo = "logo.img";
	/**
	 * Code-page byte written after ESCPOS.CODE_PAGE before text with accented characters goes
	 * through con.
	 */
	private final int codPage;
	private final int numColunaA;
	/**
	 * Column width used to right-align values on totals, payment and item lines: a value is padded
	 * to numColunaB minus the label length, so label plus value fill one line.
	 */
	private final int numColunaB;

	/**
	 * Must be assigned through setImpTexto before EnviaDadosNFCeImpressao runs; otherwise the
	 * first text printed through the wrapper throws a NullPointerException.
	 */
	private IIImpressaoTexto impTexto;

	private IIImpressaoTexto getImpTexto() {
		return impTexto;
	}

	protected void setImpTexto(final IIImpressaoTexto impTexto) {
		this.impTexto = impTexto;
	}

	/**
	 * Uses id 0 and null con and imp, so from such an instance only the device-info and bitmap
	 * methods, which touch neither, can run without a NullPointerException.
	 */
	public ImplementacaoAndroid() {
		this(0, null, null);
	}

	protected ImplementacaoAndroid(int idImpressora, Conexao con, ImplementacaoTermica imp) {
		this.con = con;
		this.imp = imp;
		this.idImpressora = idImpressora;
		ds = new dsImpressora();
		// Reads the hardware table three times for the same id; the three values are fixed for the
		// object's lifetime.
		this.codPage = ds.getIDHardwareImpressora(idImpressora).codPage;
		this.numColunaA = ds.getIDHardwareImpressora(idImpressora).numColunaA;
		this.numColunaB = ds.getIDHardwareImpressora(idImpressora).numColunaB;
	}

	// region ESCPOS
	@Override
	public int IImprimeXMLSAT(final String dados, final int param) {
		// Returns -4 when Conexao.getTipo() is 0, -9999 when the XML cannot be built into an
		// object, and 0 after the whole receipt is sent. param bits: bit 0 prints the logo, bit 1
		// omits the item list, bit 2 prints a test receipt with number 000000 and a test banner.
		Utilidades.logarEntrada(TAG, "ImprimeXMLSAT");
		Utilidades.logarParametros(TAG, dados, String.valueOf(param));
		String variavel, cabecalhoProd, item, subString;
		int indice, posicao;
		cabecalhoProd = "#| COD | DESC \n QTD | UN |VL UN R$|(VL TR R$)*|VL ITEM R$";

		// Inicializando objeto XML
		this.info = dados;
		// Parses with the platform default charset from getBytes(); the object is built before the
		// connection check, but nothing is printed until that check passes.
		ImplementacaoOBJXMLSAT o = new ImplementacaoOBJXMLSAT(this.info.getBytes());

		BitSet p1 = new BitSet(16);
		p1 = Utilidades.intToBits(param);
		if (Conexao.getTipo() == 0) {
			return -4;
		}
		// Every step below depends on the getters of o, which only hold data once ConstruirObj has
		// returned true.
		if (o.ConstruirObj()) {
			imp.IInicializaImpressora();
			// Cabecalho
			variavel = o.GetNomeFantasia() + "\n" + o.GetRazaoSocial() + "\n" + o.GetEndereco();
			// The logo is centred by switching position to 1 and back to 0, so the following text
			// keeps its own alignment.
			if (p1.get(0)) {
				imp.IDefinePosicao(1);
				imp.IImprimeImagemMemoria(this.logo, 1);
				imp.IDefinePosicao(0);
			}
			// The header is cut at 156 characters; anything beyond is printed below with a single
			// advance, so long addresses wrap onto extra lines instead of being lost.
			imp.IImpressaoTexto(Utilidades.left(variavel, 156), 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// imprime mais de uma linha de endereço, para o caso de tamanho maior que a quantidade
			// de caracteres suportados pela impressora
			if (variavel.length() > 156) {
				subString = Utilidades.mid(variavel, 156, -1);
				imp.IImpressaoTexto(subString, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			}
			// Dados cnpj
			variavel = "CNPJ " + o.GetCNPJ() + "\n IE " + o.GetIE() + "\n";
			if (!(o.GetIM().isEmpty())) {
				variavel += " IM " + o.GetIM() + "\n";
			}
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			if (p1.get(2)) {
				variavel = "Extrato No. 000000";
			} else {
				variavel = "Extrato No. " + o.GetNumDoc();
			}
			imp.IImpressaoTexto(variavel, 1, 8, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			variavel = "CUPOM FISCAL ELETRÔNICO - SAT";
			imp.IImpressaoTexto(variavel, 1, 8, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			if (p1.get(2)) {
				variavel = "\n= TESTE =\n\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n";
				imp.IImpressaoTexto(variavel, 1, 8, 0);
			}
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			// Dados do comprador
			variavel = "CPF/CNPJ do Consumidor: " + o.GetDocDest();
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			if (!(o.GetNomeDest().isEmpty())) {
				variavel = "Razão Social/Nome: " + o.GetNomeDest();
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			}
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			// Descricao de venda
			if (!p1.get(1)) {
				// Item rows come from PreencheLinhaProduto with param -1; the SAT branch of that
				// method ignores param, so the bit pattern does not matter here.
				imp.IImpressaoTexto(cabecalhoProd, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
				// Separador
				imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
				StringBuilder itensCupom = new StringBuilder();
				for (indice = 0; indice < o.GetProdutos().size(); indice += 1) {
					// All items are concatenated and sent in one IImpressaoTexto call rather than
					// one call per item.
					item = new String(PreencheLinhaProduto(o.GetProdutos().get(indice), -1));
					itensCupom.append(item);
				}
				imp.IImpressaoTexto(itensCupom.toString(), 0, 1, 0);
			}
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// Valor total do cupom
			variavel = "TOTAL R$";
			// The label is padded so that label and value together fill numColunaB columns.
			variavel = Utilidades.leftJustified(variavel, this.numColunaB - Utilidades.FormatarMoeda(o.GetValorCfe()).length(), ' ', false);
			variavel += Utilidades.FormatarMoeda(o.GetValorCfe());
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Valor Pago
			for (indice = 0; indice < o.GetPagamentos().size(); indice += 1) {
				variavel = Utilidades.numFmt(o.GetPagamentos().get(indice).valorPago);
				variavel = o.FormatarMoeda(variavel);
				variavel = Utilidades.rightJustified(variavel, this.numColunaB - o.GetPagamentos().get(indice).meioPgto.length(),
						' ', false);
				variavel = Utilidades.prepend(variavel, o.GetPagamentos().get(indice).meioPgto);
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			}
			variavel = "Troco R$ ";
			// Same layout as TOTAL: with numColunaB 48 and a 5-character change value, "Troco R$ "
			// is padded to 43 columns before the value is appended.
			variavel = Utilidades.leftJustified(variavel, this.numColunaB - Utilidades.FormatarMoeda(o.GetVTroco()).length(), ' ', false);
			variavel += Utilidades.FormatarMoeda(o.GetVTroco());
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// The free-text block prints only when present, but the following advance always runs,
			// so the spacing before the separator stays the same.
			if (!(o.GetXTexto().isEmpty())) {
				variavel = o.GetXTexto();
				imp.IImpressaoTexto(variavel, 0, 1, 0);
			}
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			if (!(o.GetEndDest().isEmpty())) {
				// Dados da Entrega
				variavel = "DADOS PARA ENTREGA";
				imp.IImpressaoTexto(variavel, 0, 0, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
				variavel = o.GetEndDest();
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
				// Separador
				imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			}
			// Informacoes complementares
			variavel = "OBSERVAÇÕES DO CONTRIBUINTE";
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			if (!(o.GetInfCpl().isEmpty())) {
				variavel = o.GetInfCpl();
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			}
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			variavel = "*Valor aproximado dos tributos do item\n";
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			variavel = "Valor aproximando dos tributos deste cupom\n";
			variavel += ("(conforme Lei Fed. 12.741/2012)R$");
			// The tax value is right-justified in the space left after the fixed legal label, so
			// both share one line of numColunaB columns.
			variavel += (Utilidades.rightJustified(Utilidades.FormatarMoeda(o.GetVCFeLei12741()), this.numColunaB - "(conforme Lei Fed. 12.741/2012)R$".length(), ' ', false));
			variavel += "\n";
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			// Printer 12 prints the SAT number with the style argument 8; other printers embed the
			// ESCPOS.NEGRITO bytes in the string and use style 0.
			if (idImpressora == 12) {
				// Dados do QR Code
				variavel = "SAT No. " + o.GetNumSerieSAT();
				imp.IImpressaoTexto(variavel, 1, 8, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
				imp.IImpressaoTexto(new String(o.FormatarDataSAT(o.GetDtHrEmissao())) + "\n", 1, 8, 0);
			} else {
				// Dados do QR Code
				variavel = "SAT No. " + new String(ESCPOS.NEGRITO) + o.GetNumSerieSAT();
				imp.IImpressaoTexto(variavel, 1, 0, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
				imp.IImpressaoTexto(new String(o.FormatarDataSAT(o.GetDtHrEmissao())) + "\n", 1, 0, 0);
			}
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Codigo de barras QR Code
			// Primeira impressão
			variavel = o.GetCodigoBarras();
			// Splits the access key into groups of four: each inserted space lengthens the string
			// by one, so the next insertion point is five further on and the loop bound grows with
			// it; a 44-character key ends up as eleven groups.
			for (posicao = 4; posicao < variavel.length(); posicao += 5) {
				variavel = Utilidades.insert(variavel, posicao, " ");
			}
			// Breaks the grouped key after its first six groups (6 × 4 digits + 5 spaces = 29
			// characters) so it prints on two lines.
			variavel = Utilidades.insert(variavel, 29, "\n");
			imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IDefinePosicao(1);
			// The key is split into two Code 128 symbols of 22 characters each, the left and right
			// halves of a 44-character key, each prefixed with "{C" as in the tipo 8 convention
			// that GetBarCodeBitmap strips.
			variavel = "{C" + Utilidades.left(o.GetCodigoBarras(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			// Printer 12 gets an extra avancoPers advance after each barcode and QR code; the
			// other printers only get the single advance after position is reset.
			if (idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			variavel = "{C" + Utilidades.right(o.GetCodigoBarras(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Construindo o QR Code
			// primeira parte do
			// |numero de processo|data e hora da venda|valor total|cnpj do comprador| e assinatura QR Code
			variavel = o.GetCodigoBarras() + "|" + o.GetDtHrEmissao() + "|" +
					o.GetValorCfe() + "|" + o.GetDocDestRaw() + "|" + o.GetCodQRCode();
			imp.IDefinePosicao(1);
			// QR content is key|emission date-time|total|raw consumer document|signature, in that
			// fixed order, with size 4 and level 1.
			imp.IImpressaoQRCode(variavel, 4, 1);
			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			variavel = "Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore (Apple) e PlayStore (Android)";
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoFinalSat);
			Utilidades.logarSaida(TAG, "ImprimeXMLSAT");
			Utilidades.logarRetornos(TAG, String.valueOf(0));
			return 0;
		}
		// Reached only when ConstruirObj fails; nothing has been printed by then because
		// initialisation happens inside the success branch.
		return -9999;
	}

	@Override
	public int IImprimeXMLCancelamentoSAT(final String dados, final String assQRCode, final int param) {
		Utilidades.logarEntrada(TAG, "ImprimeXMLCancelamentoSAT");
		Utilidades.logarParametros(TAG, dados, assQRCode, String.valueOf(param));
		String variavel;
		ImplementacaoOBJXMLCANCELAMENTO oc;
		int posicao;
		BitSet p = new BitSet(16);
		p = Utilidades.intToBits(param);
		if (Conexao.getTipo() == 0) {
			return -4;
		}
		// The signature for the canceled coupon's QR code must be exactly 344 characters, or -91
		// is returned before the XML is parsed or anything is printed.
		if (assQRCode.length() != 344) {
			return -91;
		}
		this.info = dados;
		// ConstroiObj must succeed for any output; otherwise -9999 is returned with nothing
		// printed.
		oc = new ImplementacaoOBJXMLCANCELAMENTO(this.info.getBytes());
		if (oc.ConstroiObj()) {
			variavel = oc.GetNomeFantasia();
			if (!variavel.isEmpty()) {
				imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			}
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			variavel = oc.GetRazaoSocial() + "\n" + oc.GetEndereco();
			// bit 0 of param prints the logo, here after the trade name and before the company
			// name and address, unlike the SAT receipt.
			if (p.get(0)) {
				imp.IDefinePosicao(1);
				imp.IImprimeImagemMemoria(this.logo, 1);
				imp.IDefinePosicao(0);
			}
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// Dados CNPJ
			variavel = "CNPJ " + oc.GetCNPJ() + "\n IE " + oc.GetIE() + "\n";
			if (!(oc.GetIM().isEmpty())) {
				variavel += " IM " + oc.GetIM() + "\n";
			}
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			variavel = "Extrato No. " + oc.GetNCfe() + "\nCUPOM FISCAL ELETRÔNICO - SAT\nCANCELAMENTO";
			imp.IImpressaoTexto(variavel, 1, 8, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			variavel = "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO";
			imp.IImpressaoTexto(variavel, 0, 8, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// Reinitialises the printer before the canceled-coupon data so styles set by the
			// earlier title lines do not carry over.
			imp.IInicializaImpressora();
			// Dados do Cupom cancelado
			variavel = "CPF/CNPJ do Consumidor: " + oc.GetCPF_CNPJ() + "\nTOTAL R$ " + oc.GetVCfe();
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			variavel = "SAT No. " + oc.GetNumSerieSAT() + "\n";
			variavel += new String(oc.FormatarDataSAT(oc.GetDtHrCupomACancelar()));
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// Same four-digit grouping and six-group line break as in IImprimeXMLSAT, applied to
			// the key of the coupon being canceled.
			variavel = oc.GetChaveAcessoACancelar();
			for (posicao = 4; posicao < variavel.length(); posicao += 5) {
				variavel = Utilidades.insert(variavel, posicao, " ");
			}
			// Dados do SAT
			variavel = Utilidades.insert(variavel, 29, "\n");
			imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IDefinePosicao(1);
			variavel = "{C" + Utilidades.left(oc.GetChaveAcessoACancelar(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			variavel = "{C" + Utilidades.right(oc.GetChaveAcessoACancelar(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			if (idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			// Construindo o QR Code de cancelamento
			// primeira parte |numero de processo|data e hora da
			// venda|valor total|cnpj do comprador| e assinatura
			// QR Code
			imp.IDefinePosicao(1);
			// The first QR code describes the canceled coupon and uses the assQRCode argument; the
			// second one below describes the cancellation itself and uses the signature parsed
			// from the XML.
			variavel = oc.GetChaveAcessoACancelar() + "|" + oc.GetDtHrCupomACancelar() + "|" + oc.GetVCfe() + "|"
					+ oc.GetCPF_CNPJ() + "|" + assQRCode;
			imp.IDefinePosicao(1);
			imp.IImpressaoQRCode(variavel, 4, 1);
			if (idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			// Separador
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			variavel = "DADOS DO CUPOM FISCAL ELETRÔNICO DE CANCELAMENTO";
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			variavel = "SAT No. " + oc.GetNumSerieSAT() + "\n";
			variavel += new String(oc.FormatarDataSAT(oc.GetDtHrEmissao()));
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			// Second block repeats the grouped key, two Code 128 halves and QR code, now for the
			// cancellation's own key and emission time.
			variavel = oc.GetChaveAcesso();
			for (posicao = 4; posicao < variavel.length(); posicao += 5) {
				variavel = Utilidades.insert(variavel, posicao, " ");
			}
			variavel = Utilidades.insert(variavel, 29, "\n");
			imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IDefinePosicao(1);
			variavel = "{C" + Utilidades.left(oc.GetChaveAcesso(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			variavel = "{C" + Utilidades.right(oc.GetChaveAcesso(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, ImplementacaoTermica.larguraCode128, 4);
			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IDefinePosicao(1);
			variavel = oc.GetChaveAcesso() + "|" + oc.GetDtHrEmissao() + "|" +
					oc.GetVCfe() + "|" + oc.GetCPF_CNPJ() + "|" + oc.GetAssQRCode();
			imp.IDefinePosicao(1);
			imp.IImpressaoQRCode(variavel, 4, 1);

			if(idImpressora == 12) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
			}
			imp.IDefinePosicao(0);
			variavel = "Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore(Apple) e PlayStore(Android)";
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoFinalSat);
			Utilidades.logarSaida(TAG, "ImprimeXMLCancelamentoSAT");
			Utilidades.logarRetornos(TAG, String.valueOf(0));
			return 0;
		}
		// Only reached when ConstroiObj fails.
		return -9999;
	}

	@Override
	public int EnviaDadosNFCeImpressao(final ImplementacaoOBJXMLNFCE objNfce, final int indexcsc,
			final String csc, int ambiente, final int param) {
		String variavel;
		int indice;
		char[] num;
		BitSet p1 = new BitSet(16);
		// param bits used here: 3 prints the logo, 6 adds separators between sections, 0 omits the
		// item list, 4 prints the test-environment banner; param is also passed whole to the
		// header, legend and item builders.
		p1 = Utilidades.intToBits(param);

		// The header text comes from the NFC-e object, so its content and the bits it reads are
		// decided there.
		variavel = new String(objNfce.PreencheCabecalho(param, false)) + "\n";
		variavel += ("Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica");
		if (p1.get(3)) {
			imp.IDefinePosicao(1);
			imp.IImprimeImagemMemoria(this.logo, 1);
			imp.IDefinePosicao(0);
		}
		imp.IImpressaoTexto(variavel, 1, 1, 0);
		// Imprimir separador
		if (p1.get(6)) {
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
		} else {
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// Any ambiente above 1 is printed as a contingency document, with a reverse-video banner
		// here and copy labels further down.
		if (ambiente > 1)
		{
			// Printers other than 12 and 25 get a double advance first and print the mini-font
			// "pending" line between reverse-video blocks; 12 and 25 print it without the reverse
			// padding before it.
			if (idImpressora != 12 && idImpressora != 25) {
				imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
				imp.IInicializaImpressora();
				imp.IDefinePosicao(1);
				con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
				// Bold, inverse and font sequences go straight to con, so the code page is written
				// again first to keep the accented characters in the banner mapped correctly.
				con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) this.codPage})).getBytes());
				con.Escrever(ESCPOS.MODO_INVERSO);
				this.IImpressaoTexto("   ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
				con.Escrever(ESCPOS.NEGRITO);
				variavel = " EMITIDA EM CONTINGÊNCIA ";
				this.IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.CANC_NEGRITO);
				con.Escrever(ESCPOS.MODO_INVERSO);
				this.IImpressaoTexto("   ");
				con.Escrever(ESCPOS.MINIFONT);
				this.IImpressaoTexto("     ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
				variavel = "     Pendente de autorização     ";
				this.IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.MODO_INVERSO);
				this.IImpressaoTexto("     ");
				con.Escrever(ESCPOS.CANC_MINIFONT);
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
			} else {
				imp.IInicializaImpressora();
				imp.IDefinePosicao(1);
				con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
				con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) this.codPage})).getBytes());
				con.Escrever(ESCPOS.MODO_INVERSO);
				this.IImpressaoTexto("   ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
				con.Escrever(ESCPOS.NEGRITO);
				variavel = " EMITIDA EM CONTINGÊNCIA ";
				this.IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.CANC_NEGRITO);
				con.Escrever(ESCPOS.MINIFONT);
				variavel = "     Pendente de autorização     ";
				this.IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.CANC_MINIFONT);
				con.Escrever(ESCPOS.MODO_INVERSO);
				this.IImpressaoTexto("     ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
			}
		}
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		// With bit 0 clear, the legend from PreencheLegendaProduto and the rows from
		// PreencheLinhaProduto are built from the same param, so their column layouts line up.
		if (!p1.get(0)) {
			imp.IImpressaoTexto(new String(PreencheLegendaProduto(param)), 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			if (p1.get(6)) {
				imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
				imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			}
			variavel = "";
			// Rows are joined into one string and printed after reinitialising the printer, so
			// earlier style commands do not affect the item list.
			for (indice = 0; indice < objNfce.GetProdutos().size(); indice += 1) {
				variavel += new String(PreencheLinhaProduto(objNfce.GetProdutos().get(indice), param));
			}
			imp.IInicializaImpressora();
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// imprimir separador
		if (p1.get(6)) {
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		variavel = ("Qtde. total de itens");
		indice = objNfce.GetProdutos().size();
		num = new char[8];
		Arrays.fill(num, '\0');
		num = Integer.toString(indice).toCharArray();
		// The count is right-aligned by padding the label: with numColunaB 48 and 3 items, the
		// label is padded to 47 columns and "3" fills the last one.
		variavel = Utilidades.leftJustified(variavel, this.numColunaB - num.length, ' ', false);
		variavel += new String(num);

		imp.IImpressaoTexto("\n" + variavel, 0, 1, 0);
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		// Valor a Pagar
		double d = 0;
		double a = 0;
		double a2 = 0;
		// Each amount that fails to parse stays 0, which also suppresses the extras, discount and
		// amount-due lines for that value.
		try {
			d = Double.parseDouble(objNfce.GetVDesc());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			a = Double.parseDouble(objNfce.GetVFrete()) + Double.parseDouble(objNfce.GetVSeg())
					+ Double.parseDouble(objNfce.GetVOutros());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			a2 = Double.parseDouble(objNfce.GetVProd());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		variavel = Utilidades.numFmt(a2);
		variavel = Utilidades.FormatarMoeda(variavel);
		// 14 is the length of "Valor Total R$", the label prepended below.
		variavel = Utilidades.rightJustified(variavel, this.numColunaB - 14, ' ', false);
		variavel = Utilidades.prepend(variavel, "Valor Total R$");
		if (a > 0 || d > 0) {
			imp.IImpressaoTexto(variavel, 0, 1, 0);
		} else {
			imp.IImpressaoTexto(variavel, 0, 1, 0);
		}
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		// Extras are freight, insurance and other charges summed; the line prints only when that
		// sum is positive.
		if (a > 0) {
			variavel = Utilidades.numFmt(a);
			variavel = Utilidades.FormatarMoeda(variavel);
			variavel = Utilidades.rightJustified(variavel, this.numColunaB - "Acrescimos R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Acréscimos R$");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		if (d > 0) {
			variavel = Utilidades.numFmt(d);
			variavel = Utilidades.FormatarMoeda(variavel);
			variavel = Utilidades.rightJustified(variavel, this.numColunaB - "Desconto R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Desconto R$");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// Amount due (GetVNF) is shown only when there are extras or a discount, since otherwise
		// it equals the total already printed.
		if (a > 0 || d > 0) {
			variavel = Utilidades.FormatarMoeda(objNfce.GetVNF());
			variavel = Utilidades.rightJustified(variavel, this.numColunaB - "Valor a Pagar R$:".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Valor a Pagar R$:");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		variavel = "FORMA DE PAGAMENTO";
		// Column heading uses the same fill rule: the left label is padded so the right label ends
		// at column numColunaB.
		variavel = Utilidades.leftJustified(variavel, this.numColunaB - "VALOR PAGO R$".length(), ' ', false);
		variavel += "VALOR PAGO R$";
		imp.IImpressaoTexto(variavel, 0, 1, 0);
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		// Code page is sent again before the payment names, which may carry accented characters.
		con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) this.codPage})).getBytes());
		for (indice = 0; indice < objNfce.GetInfoPag().size(); indice += 1) {
			variavel = Utilidades.numFmt(objNfce.GetInfoPag().get(indice).valorPago);
			variavel = Utilidades.FormatarMoeda(variavel);
			variavel = Utilidades.rightJustified(variavel, this.numColunaB - objNfce.GetInfoPag().get(indice).meioPgto.length(),
					' ', false);
			variavel = Utilidades.prepend(variavel, objNfce.GetInfoPag().get(indice).meioPgto);
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// Change is printed only when the field is non-empty.
		if (!objNfce.GetVTroco().isEmpty()) {
			variavel = Utilidades.FormatarMoeda(objNfce.GetVTroco());
			variavel = Utilidades.rightJustified(variavel, this.numColunaB - "Troco R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Troco R$");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
		}
		// imprimir separador
		if (p1.get(6)) {
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		} else {
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// imprimir mensagem ambiente homologacao
		if (p1.get(4)) {
			// Printed with style 8 ahead of the access-key lookup lines.
			variavel = "EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO\nSEM VALOR FISCAL";
			imp.IImpressaoTexto(variavel, 1, 8, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		variavel = ("Consulte pela Chave de Acesso em\n");
		imp.IImpressaoTexto(variavel, 1, 8, 0);
		variavel = objNfce.GetChaveConsulta() + "\n";
		imp.IImpressaoTexto(variavel, 1, 1, 0);
		imp.IInicializaImpressora();
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		// Identificacao do Consumidor
		variavel = "CONSUMIDOR";
		// Consumer identification is chosen in priority order: CPF, then CNPJ, then foreign id,
		// else the not-identified text.
		if (!objNfce.GetCPFConsumidor().isEmpty()) {
			variavel += " - CPF: " + objNfce.GetCPFConsumidor();
		} else if (!objNfce.GetCNPJConsumidor().isEmpty()) {
			variavel += " - CNPJ: " + objNfce.GetCNPJConsumidor();
		} else if (!objNfce.GetIDEstrConsumidor().isEmpty()) {
			variavel += (" Id. Estrangeiro: " + objNfce.GetIDEstrConsumidor());
		} else {
			variavel += " NÃO IDENTIFICADO";
		}
		// Printer 25 prints the consumer line at once through imp and leaves data[0] empty for the
		// split below.
		if(idImpressora == 25) {
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			variavel = "";
		}
		// Nome e Endereco do comprador
		variavel += "|";
		// Fields are joined with "|" and split again below, so the split relies on fixed positions
		// and on no field containing "|".
		if (!(objNfce.GetNomeDest().isEmpty())) {
			variavel += " - " + objNfce.GetNomeDest();
		}
		variavel += "|";
		if (!objNfce.GetEnderecoDest().isEmpty()) {
			variavel += " - " + objNfce.GetEnderecoDest();
		}
		// Dados da NFCe
		variavel += "|";
		// Series is left-padded with zeros to 3 characters, e.g. "1" becomes "001".
		variavel += ("NFC-e No " + objNfce.GetNNF() + "|Série " + Utilidades.rightJustified(objNfce.GetSerie(), 3, '0', false));
		variavel += ("|" + objNfce.GetDHEmi());
		variavel += ("|" + objNfce.GetNProtocolo());
		variavel += ("|" + objNfce.GetDHRecpto());
		String data[];
		// Limit -1 keeps trailing empty fields, so indices 0 to 7 exist even when name, address,
		// protocol or reception date are empty: 0 consumer, 1 name, 2 address, 3 number, 4 series,
		// 5 emission date, 6 protocol, 7 reception date.
		data = variavel.split("\\|", -1);
		imp.IDefinePosicao(1);
		// The block below is printed in mini font through the impTexto wrapper, which on printer
		// 12 also drops a leading and trailing newline.
		con.Escrever(ESCPOS.MINIFONT);
		con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) this.codPage})).getBytes());
		variavel = data[0];
		this.IImpressaoTexto(variavel);
		// A newline is added only after a consumer line shorter than 40 characters.
		if (variavel.length() < 40) {
			this.IImpressaoTexto("\n");
		}
		variavel = data[1];
		if (variavel.length() > 0) {
			this.IImpressaoTexto(variavel); // Nome Dest.
		}
		variavel = data[2];
		if (variavel.length() > 0) {
			this.IImpressaoTexto(variavel); // Ender. Dest
		}
		// Printer 12 puts number and series on one line; 25 also appends the formatted emission
		// date; others print the number on a new line and then the series followed by a newline.
		if(idImpressora == 12) {
			variavel = data[3] + " " + data[4]; // Nro. NFC-e
		}else if(idImpressora == 25){
			variavel = data[5];
			variavel = data[3] + " " + data[4] + " " + new String(objNfce.FormatarData(variavel));
		} else {
			variavel = "\n" + data[3]; // Nro. NFC-e
			this.IImpressaoTexto(variavel);
			variavel = " " + data[4] + "\n";
		}
		this.IImpressaoTexto(variavel); // Série
		variavel = data[5];
		// The space before the date is skipped on 12, and the date itself is skipped on 25 because
		// it was already appended to the series line.
		if(idImpressora != 12) {
			this.IImpressaoTexto(" ");
		}
		if(idImpressora != 25) {
			this.IImpressaoTexto(new String(objNfce.FormatarData(variavel)));
		}
		if (ambiente > 1) {
			// First contingency call prints the consumer copy and sets the flag; the next prints
			// the establishment copy and clears it, so the flag depends on call order across all
			// instances.
			if (!controleNFCe) {
				this.IImpressaoTexto(" Via consumidor\n");
				controleNFCe = true;
			} else {
				this.IImpressaoTexto(" Via estabelecimento\n");
				controleNFCe = false;
			}
			con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) this.codPage})).getBytes());
			con.Escrever(ESCPOS.CANC_MINIFONT);
			con.Escrever(ESCPOS.NEGRITO);
			variavel = "EMITIDA EM CONTINGÊNCIA ";
			this.IImpressaoTexto(variavel);
			con.Escrever(ESCPOS.CANC_NEGRITO);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
			con.Escrever(ESCPOS.MINIFONT);
			variavel = "Pendente de autorização";
			this.IImpressaoTexto(variavel);
			con.Escrever(ESCPOS.CANC_MINIFONT);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		} else {
			// A normal NFC-e ends without the cut mark, and the next contingency starts again
			// with the consumer copy.
			controleNFCe = false;
			// On printer 12 an empty protocol or date prints only its label; the protocol is
			// grouped by inserting spaces at 3 and 14, e.g. "123456789012345" becomes "123
			// 4567890123 45".
			if(idImpressora == 12) {
				variavel = data[6]; // Protocolo
				if (variavel.length() > 0) {
					variavel = Utilidades.insert(variavel, 3, " "); // Protocolo
					variavel = Utilidades.insert(variavel, 14, " "); // Protocolo
					this.IImpressaoTexto("\nProtocolo de aut.: " + variavel); // Protocolo
				} else {
					this.IImpressaoTexto("\nProtocolo de aut.:");
				}
				variavel = data[7]; // Data
				if (variavel.length() > 0) {
					this.IImpressaoTexto("\nData de aut.: " + new String(objNfce.FormatarData(variavel))); // Data
				} else {
					this.IImpressaoTexto("\nData de aut.:");
				}
			}else {
				// Other printers always print both labels and append the grouped protocol and
				// formatted date only when the field is non-empty.
				variavel = data[6]; // Protocolo
				this.IImpressaoTexto("\nProtocolo de aut.:");
				variavel = Utilidades.insert(variavel, 3, " "); // Protocolo
				variavel = Utilidades.insert(variavel, 14, " "); // Protocolo
				if (data[6].length() > 0) {
					this.IImpressaoTexto(" " + variavel); // Protocolo
				}
				variavel = data[7]; // Data
				this.IImpressaoTexto("\nData de aut.:");
				if (data[7].length() > 0) {
					this.IImpressaoTexto(" " + new String(objNfce.FormatarData(variavel))); // Data
				}
			}
		}
		// The bold message block is printed only when GetCUF returns "50" and a message is
		// present; initialising again afterwards clears the bold state.
		if (objNfce.GetCUF().equals("50") && !objNfce.GetxMsg().isEmpty()) {
			imp.IInicializaImpressora();
			con.Escrever(ESCPOS.NEGRITO);
			imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
			this.IImpressaoTexto(objNfce.GetxMsg());
			imp.IInicializaImpressora();
		}
		imp.IAvancaPapel(ImplementacaoTermica.avancoDuplo);
		// The CSC and its index go into ConstroiInfQRCode, which builds the QR content; the QR is
		// printed at size 5, one step larger than on the SAT receipts.
		this.info = csc;
		variavel = objNfce.ConstroiInfQRCode(indexcsc, this.info);
		imp.IDefinePosicao(1);
		imp.IImpressaoQRCode(variavel, 5, 1);
		if (idImpressora == 12) {
			imp.IAvancaPapel(ImplementacaoTermica.avancoPers);
		}
		imp.IDefinePosicao(0);
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		imp.IInicializaImpressora();
		imp.IDefinePosicao(1);
		con.Escrever(ESCPOS.MINIFONT);
		// Printer 12 sends the tax label and value in one call; others send them as two calls.
		if(idImpressora == 12) {
			variavel = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$" + Utilidades.FormatarMoeda(objNfce.GetVTotTrib());
		} else {
			variavel = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$";
			this.IImpressaoTexto(variavel);
			variavel = Utilidades.FormatarMoeda(objNfce.GetVTotTrib());
		}
		this.IImpressaoTexto(variavel);
		imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		imp.IInicializaImpressora();
		// imprimir separador
		if (p1.get(6)) {
			imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		variavel = objNfce.GetInfCpl();
		if (!variavel.isEmpty()) {
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(ImplementacaoTermica.avancoSimples);
		}
		// True here means the consumer copy of a contingency pair was just printed, so a
		// scissors-style separator marks where to cut before the establishment copy.
		if (controleNFCe) {
			imp.IAvancaPapel(ImplementacaoTermica.avancoFinalNfce1);
			imp.IImpressaoTexto(gerarSeparador(true), 0, 0, 0);
		} else {
			imp.IAvancaPapel(ImplementacaoTermica.avancoFinalNfce2);
		}
		return 0;
	}

	// region Informação de Dispositivo
	@Override
	public String GetNumeroSerie() {
		// Each of the four getters below only selects a case in GetDeviceInfo.
		return GetDeviceInfo(NUMERO_SERIE);
	}

	@Override
	public String GetClasseDispositivo() {
		return GetDeviceInfo(CLASSE_DISPOSITIVO);
	}

	@Override
	public String GetModeloDispositivo() {
		return GetDeviceInfo(MODELO_DISPOSITIVO);
	}

	@Override
	public String GetVersaoFirmware() {
		return GetDeviceInfo(VERSAO_FIRMWARE);
	}

	@Override
	public String GetDeviceInfo(int id) {
		String serial;
		String model;
		String clazz;
		String firmware;
		// Serial and model come from SystemPropManager when its brand matches the literal checked,
		// else from android.os.Build; the firmware string always comes from Build.DISPLAY.
		boolean isImin = SystemPropManager.getBrand().equals("iMin");
		serial = (isImin) ? SystemPropManager.getSn() : Build.SERIAL;
		model = (isImin) ? SystemPropManager.getModel() : Build.MODEL;
		// The model "MS1-11" is reported, and classed, as "Swift 1".
		if (model.equals("MS1-11"))
			model = "Swift 1";
		// The class is looked up after any model renaming, so it is derived from the reported
		// model.
		clazz = AndroidDevices.getClasse(model);
		firmware = Build.DISPLAY;
		switch (id) {
			case NUMERO_SERIE:
				return serial;
			case CLASSE_DISPOSITIVO:
				return clazz;
			case MODELO_DISPOSITIVO:
				return model;
			case VERSAO_FIRMWARE:
				return firmware;
			default:
				// Unknown ids return the error code as text instead of throwing.
				return Integer.toString(-402);
		}
	}

	// Retorna um QR Code como bitmap segundo as limitações da E1
	protected Bitmap GetQRCodeBitmap(final String dados, final int tamanho, final int nivelCorrecao) {
		Bitmap QRCODE;
		int px;
		ErrorCorrectionLevel errCorLvl = ErrorCorrectionLevel.L;
		// nivelCorrecao is an ASCII digit code: 48 to 51 are '0' to '3'; any other value keeps the
		// default L.
		switch (nivelCorrecao) {
			case 48: // "0" - Baixo
				errCorLvl = ErrorCorrectionLevel.L;
				break;
			case 49: // "1" - Médio
				errCorLvl = ErrorCorrectionLevel.M;
				break;
			case 50: // "2" - Quartil
				errCorLvl = ErrorCorrectionLevel.Q;
				break;
			case 51: // "3" - Alto
				errCorLvl = ErrorCorrectionLevel.H;
				break;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, errCorLvl);

		try {
			// Module size is turned into a pixel side by Utilidades.tam2px, and the bitmap is
			// requested square; the returned size can still differ after createBarcode crops the
			// margins.
			px = Utilidades.tam2px(tamanho, dados);
			// A null result here comes from createBarcode's IllegalArgumentException path and is
			// returned as is.
			QRCODE = createBarcode(dados, BarcodeFormat.QR_CODE, px, px, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		return QRCODE;
	}

	// Retorna um PDF417 como bitmap segundo as limitações da E1
	protected Bitmap GetPDF417Bitmap(int col, int lin, final int colImg,
			final int linImg, final int nivelCorrecao, final int proporcao, final String dados) {
		Bitmap PDF417;
		// Zero columns or rows become 2; negative image sizes return null with no encoding.
		if (col == 0) {
			col = 2;
		}
		if (lin == 0) {
			lin = 2;
		}
		if (colImg < 0) {
			return null;
		}
		if (linImg < 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// ZXing Dimensions takes min columns, max columns, min rows, max rows, so the symbol stays
		// between col and 30 columns and lin and 90 rows.
		hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(col, 30, lin, 90));
		// The ASCII digit is turned into its number, e.g. '2' (50) gives level 2.
		hints.put(EncodeHintType.ERROR_CORRECTION, nivelCorrecao - '0');
		// Compact PDF417 is used only when proporcao is exactly 1.
		hints.put(EncodeHintType.PDF417_COMPACT, proporcao == 1);

		try {
			PDF417 = createBarcode(dados, BarcodeFormat.PDF_417, colImg, linImg, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		return PDF417;
	}

	// Retorna um Código de Barras como bitmap segundo as limitações da E1
	protected Bitmap GetBarCodeBitmap(final int tipo, final String dados, final int altura, final int largura) {
		Bitmap BARCODE;
		Bitmap BARCODE_RESIZED;
		int larg;
		BarcodeFormat TYPE = BarcodeFormat.UPC_A;
		// tipo 0 to 8 selects UPC-A, UPC-E, EAN-13, EAN-8, Code 39, ITF, Codabar, Code 93 and Code
		// 128; other values keep UPC-A.
		switch (tipo) {
			case 0:
				TYPE = BarcodeFormat.UPC_A;
				break;
			case 1:
				TYPE = BarcodeFormat.UPC_E;
				break;
			case 2:
				TYPE = BarcodeFormat.EAN_13;
				break;
			case 3:
				TYPE = BarcodeFormat.EAN_8;
				break;
			case 4:
				TYPE = BarcodeFormat.CODE_39;
				break;
			case 5:
				TYPE = BarcodeFormat.ITF;
				break;
			case 6:
				TYPE = BarcodeFormat.CODABAR;
				break;
			case 7:
				TYPE = BarcodeFormat.CODE_93;
				break;
			case 8:
				TYPE = BarcodeFormat.CODE_128;
				break;
		}
		// Para código CODE 128
		// o formato passado no dados é, por ex, {C12345678
		// onde a primeira parte indica o código de teste e a segunda parte
		// o dado de fato, por isso o substring abaixo
		String subString;
		// Only tipo 8 drops the first two characters, so for Code 128 input shorter than two
		// characters substring throws StringIndexOutOfBoundsException.
		if (tipo == 8) {
			subString = dados.substring(2);
		} else {
			subString = dados;
		}
		try {
			// Encoded at a fixed 1000-pixel width and then scaled, so the final width depends only
			// on largura, not on the data length.
			BARCODE = createBarcode(subString, TYPE, 1000, altura, new EnumMap<>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		if (BARCODE == null) {
			return null;
		}
		float MIN_SIZE = 0.8f;
		float PX = 83.46457f;
		// E.g. largura 2 gives round(2 × 0.8 × 83.46457) = round(133.54) = 134 pixels; height
		// stays altura.
		larg = Math.round(largura * MIN_SIZE * PX);
		long dtr = System.currentTimeMillis();
		BARCODE_RESIZED = Bitmap.createScaledBitmap(BARCODE, larg, altura, true);
		dtr = System.currentTimeMillis() - dtr;
		System.out.println("Tempo para redimensionar bitmap: " + dtr + " ms");
		return BARCODE_RESIZED;
	}

	// Retorna um Código de Barras CODE128 como bitmap segundo as limitações da E1
	protected Bitmap GetCode128Bitmap(final String dados, final int altura, final int largura) {
		Bitmap CODE128;
		Bitmap CODE128_RESIZED;
		int larg;
		// Para código CODE 128
		// o formato passado no dados é, por ex, {C12345678
		// onde a primeira parte indica o código no aplicativo de teste
		// e a segunda parte o dado de fato, por isso o substring abaixo
		String subString = dados.substring(2);
		try {
			CODE128 = createBarcode(subString, BarcodeFormat.CODE_128, 1000, altura, new EnumMap<>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		if (CODE128 == null) {
			return null;
		}
		// Unlike GetBarCodeBitmap, the target width comes from Utilidades.larg2px using both the
		// width setting and the data, and the input always has its first two characters dropped.
		larg = Utilidades.larg2px(largura, subString);
		long dtr = System.currentTimeMillis();
		CODE128_RESIZED = Bitmap.createScaledBitmap(CODE128, larg, altura, true);
		dtr = System.currentTimeMillis() - dtr;
		System.out.println("Tempo para redimensionar bitmap: " + dtr + " ms");
		return CODE128_RESIZED;
	}

	// region Utilidades
	// Converte 'dados' em codigo de barras na forma de um bitmap
	private Bitmap createBarcode(final String dados, final BarcodeFormat tipo, int width, int height,
			final Map<EncodeHintType, Object> hints) throws WriterException {
		// Pixels are written as opaque ARGB black or white.
		final int BLACK = 0xFF000000;
		final int WHITE = 0xFFFFFFFF;
		// Setando as configurações
		if (hints != null) {
			// Mutates the caller's map: UTF-8 text and zero margin are forced for every symbol.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 0);
		}
		// Efetuando a codificação
		BitMatrix matrix;
		long dte = System.currentTimeMillis();
		try {
			MultiFormatWriter mfw = new MultiFormatWriter();
			matrix = mfw.encode(dados, tipo, width, height, hints);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Unsupported content or format ends as a null bitmap, which every caller checks or
			// passes on.
			return null;
		}
		dte = System.currentTimeMillis() - dte;
		// Obtendo lagura e altura
		width = matrix.getWidth();
		height = matrix.getHeight();
		// Gerando a matriz de matrizes
		long dtm = System.currentTimeMillis();
		// Copies the matrix into a row-major colour grid; each cell is black where the module is
		// set.
		int[][] mPixels = new int[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				mPixels[y][x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		dtm = System.currentTimeMillis() - dtm;
		// Delimitando a matriz de matrizes
		int minX = Integer.MAX_VALUE;
		// The bounding box of non-white pixels is found so the padding ZXing leaves around the
		// symbol when fitting it to the requested size can be cut off.
		int maxX = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = 0;
		long dtp = System.currentTimeMillis();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (mPixels[y][x] != WHITE) {
					if (x < minX) {
						minX = x;
					}
					if (x > maxX) {
						maxX = x;
					}
					if (y < minY) {
						minY = y;
					}
					if (y > maxY) {
						maxY = y;
					}
				}
			}
		}
		dtp = System.currentTimeMillis() - dtp;
		// Removendo a margens excedentes horizontalmente
		width = maxX - minX + 1;
		// Cropped size is inclusive of both edges, e.g. dark pixels from x 10 to 909 give width
		// 900.
		height = maxY - minY + 1;
		// Gerando um novo mapa de bits
		long dtr = System.currentTimeMillis();
		int[][] mTrimmedPixels = new int[height][width];
		int i = 0;
		for (int y = minY; y < maxY + 1 && i < height; y++, i++) {
			System.arraycopy(mPixels[y], minX, mTrimmedPixels[i], 0, width);
		}
		dtr = System.currentTimeMillis() - dtr;
		// Gerando vetor de cores
		long dtv = System.currentTimeMillis();
		// Flattens the cropped rows into one array with stride width, the layout setPixels
		// expects.
		int[] vPixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			System.arraycopy(mTrimmedPixels[y], 0, vPixels, offset, width);
		}
		dtv = System.currentTimeMillis() - dtv;
		// Gerando o bitmap modificado
		long dtb = System.currentTimeMillis();
		// Bitmap size is the cropped size, not the size requested by the caller.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(vPixels, 0, width, 0, 0, width, height);
		dtb = System.currentTimeMillis() - dtb;
		System.out.println("Tempo para codificar dados: " + dte + " ms");
		System.out.println("Tempo para gerar matriz: " + dtm + " ms");
		System.out.println("Tempo para varrer matriz: " + dtp + " ms");
		System.out.println("Tempo para remover margens: " + dtr + " ms");
		System.out.println("Tempo para gerar vetor: " + dtv + " ms");
		System.out.println("Tempo para gerar bitmap: " + dtb + " ms");
		System.out.println("Tempo total (createBarcode): " + (dte + dtm + dtp + dtr + dtv + dtb) + " ms");
		return bitmap;
	}

	// Na impressora 12, remove a quebra de linha inicial e final antes de imprimir
	private int IImpressaoTexto(String dados) {
		// Only one newline is removed at each end, e.g. "\nProtocolo de aut.:" prints without its
		// leading break, and "\n" alone becomes empty.
		if (this.idImpressora == 12) {
			if (dados.startsWith("\n")) {
				dados = dados.substring(1);
			}
			if (dados.endsWith("\n")) {
				dados = dados.substring(0, dados.length() - 1);
			}
		}

		// Delegates to the callback set by setImpTexto.
		return this.getImpTexto().IImpressaoTexto(dados);
	}

	// region Auxiliares

	private char[] PreencheLegendaProduto(final int param) {
		String legenda;
		BitSet p = new BitSet(16);
		p = Utilidades.intToBits(param);
		// bit 8 adds the item-number column, and bit 1 widens the code column; the strings match
		// the column widths PreencheLinhaProduto uses for the same bits.
		if (p.get(8)) {
			if (p.get(1)) {
				legenda = "N   Código        Descrição        \n             Qtde  UN   Vl Unit   Vl Total";
			} else {
				legenda = "N   Código  Descrição              \n             Qtde  UN   Vl Unit   Vl Total";
			}
		} else {
			// With bit 8 clear, bit 2 and bit 1 again only choose between the wide and narrow code
			// heading.
			if (p.get(2)) {
				if (p.get(1)) {
					legenda = "Código        Descrição            \n             Qtde  UN   Vl Unit   Vl Total";
				} else {
					legenda = "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total";
				}
			} else {
				if (p.get(1)) {
					if (p.get(2)) {
						legenda = "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total";
					} else {
						legenda = "Código        Descrição            \n             Qtde  UN   Vl Unit   Vl Total";
					}
				} else {
					// Printer 25 indents the second legend line by six more spaces, matching the
					// six extra spaces PreencheLinhaProduto adds to each item line for that
					// printer.
					if (idImpressora == 25) {
						legenda = "Código  Descrição                  \n                   Qtde  UN   Vl Unit   Vl Total";
					} else {
						legenda = "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total";
					}
				}
			}
		}
		return legenda.toCharArray();
	}

	// Preenche o campo correspondente ao produto listado em uma linha da nota
	private char[] PreencheLinhaProduto(final ImplementacaoOBJXMLPRODUTO xmlProd, final int param) {
		// Returns an empty array when the product is neither a SAT nor an NFC-e product.
		String result = "";
		// SAT rows print number, code and description on one line and the quantity/value line
		// right-justified to numColunaB; param is not read in this branch.
		if (xmlProd instanceof ImplementacaoOBJPRODUTOXMLSAT) {
			ImplementacaoOBJPRODUTOXMLSAT prod = (ImplementacaoOBJPRODUTOXMLSAT) xmlProd;
			result = prod.GetNItem() + " " + prod.GetCodProduto() + " " + prod.GetDescricao() + "\n";
			String aux = prod.GetQTD() + " " + prod.GetUnidadeMed() + " X " + prod.GetValorUnit() + " "
					+ Utilidades.FormatarMoeda(prod.GetValorBrutoProduto());
			result += Utilidades.rightJustified(aux, this.numColunaB, ' ', false);
			result += ("\n");
		} else if (xmlProd instanceof ImplementacaoOBJPRODUTOXMLNFCE) {
			ImplementacaoOBJPRODUTOXMLNFCE prod = (ImplementacaoOBJPRODUTOXMLNFCE) xmlProd;
			String aux;
			int col_qtd;
			int col_unid;
			int col_val;
			int col_vlb;
			double vl = 0;
			BitSet p = new BitSet(16);
			p = Utilidades.intToBits(param);
			// Leading columns: with bit 8, a 3-column item number plus a 14-column code (or 8
			// without bit 1); without bit 8, a 13-column code (bit 1) or 7 columns. With bit 1,
			// the EAN is shown unless it equals "SEM GTIN", in which case the product code is
			// used.
			if (p.get(8)) {
				if (p.get(1)) {
					String aux1 = Utilidades.leftJustified(prod.GetNItem(),3 ,' ', true);
					if (!prod.GetEAN13().equals("SEM GTIN")) {
						result = aux1 + " " +Utilidades.leftJustified(prod.GetEAN13(),14,' ', true);
					} else {
						result = aux1 + " " +Utilidades.leftJustified(prod.GetCodProduto(),14,' ', true);
					}
				} else {
					String aux1 = Utilidades.leftJustified(prod.GetNItem(),3 ,' ', true);
					result = aux1 + " " + Utilidades.leftJustified(prod.GetCodProduto(),8,' ', true);
				}

			} else {
				if (p.get(1)) {
					String aux1;
					if (!prod.GetEAN13().equals("SEM GTIN")) {
						aux1 = Utilidades.leftJustified(prod.GetEAN13(),13,' ', true);
					} else {
						aux1 = Utilidades.leftJustified(prod.GetCodProduto(),13,' ', true);
					}
					result = aux1 + " ";
				} else {
					aux = Utilidades.leftJustified(prod.GetCodProduto(),7,' ',true);
					result = aux + " ";
				}
			}

			// Bit 2 prints the full description and moves to a new line indented by 13 columns
			// with a 5-column quantity; otherwise the description is cut or padded to 23, 29, 27
			// or 33 columns depending on bits 8 and 1.
			if ((p.get(8))) {
				if (p.get(1)) {
					if (p.get(2)) {
						aux = prod.GetDescricao();
						aux += "\n            ";
						result += (aux + " ");
						col_qtd = 5;
					} else {
						aux = Utilidades.leftJustified(prod.GetDescricao(),23,' ',true);
						result += (aux + " ");
						col_qtd = 7;
					}
				} else {
					if (p.get(2)) {
						aux = prod.GetDescricao();
						aux += "\n            ";
						result += (aux + " ");
						col_qtd = 5;
					} else {
						aux = Utilidades.leftJustified(prod.GetDescricao(),29,' ',true);
						result += (aux + " ");
						col_qtd = 7;
					}
				}
			} else {
				if (p.get(2)) {
					aux = prod.GetDescricao();
					aux += "\n            ";
					result += (aux + " ");
					col_qtd = 5;
				} else {
					if (p.get(1)) {
						aux = Utilidades.leftJustified(prod.GetDescricao(),27,' ',true);
					} else {
						aux = Utilidades.leftJustified(prod.GetDescricao(),33,' ',true);
					}
					result += (aux + " ");
					result += ("\n             ");
					col_qtd = 5;
				}
			}

			// Fixed-width descriptions under bit 8 keep quantity on the same line after 11 spaces
			// with a 7-column field; printer 25 gets six extra spaces in the other layouts.
			if (col_qtd == 7) {
				result+= ("           ");
			} else {
				if(idImpressora == 25){
					result+= ("      ");
				}
			}

			// Second line widths: 13 indent + 5 quantity + 1 + 3 unit + 9 value + 1 + 10 total + 1
			// space after the value = 42 columns, the same width as the legend's "Qtde  UN   Vl
			// Unit   Vl Total" line.
			col_unid = 3;
			col_val = 9;
			col_vlb = 10;
			aux = prod.GetQTD();
			// Quantity keeps its XML digits and only swaps the decimal point for a comma, e.g.
			// "2.5000" becomes "2,5000".
			aux = aux.replace(".", ",");
			aux =Utilidades.rightJustified(aux,col_qtd,' ',true);
			result+= (aux+" ");
			aux = prod.GetUnidadeMed();
			result+= (Utilidades.leftJustified(aux,col_unid,' ',true));
			// An unparseable unit value prints as zero instead of stopping the receipt.
			try {
				vl = Double.parseDouble(prod.GetValorUnit());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			aux = Utilidades.numFmt(vl);
			aux = Utilidades.FormatarMoeda(aux);
			aux = Utilidades.rightJustified(aux, col_val, ' ', true);
			result+= (aux+" ");
			// The gross total uses the string from the XML directly, without the numeric parse
			// used for the unit value.
			aux = prod.GetValorBrutoProduto();
			aux = Utilidades.FormatarMoeda(aux);
			aux = Utilidades.rightJustified(aux, col_vlb, ' ', true);
			result+= (aux+"\n");
		}
		return result.toCharArray();
	}


	private String FormatarMoeda(String moeda) {
		// Null gives an empty string.
		if (moeda == null) {
			return "";
		}
		// Swaps the decimal point for a comma, then inserts thousands dots counting from the
		// right: "1234567.89" becomes "1234567,89", then "1234.567,89" (dot at 10 − 6 = 4), then
		// "1.234.567,89" (dot at 11 − 10 = 1).
		String mani = moeda.replace('.', ',');
		// Values of up to six characters, e.g. "123,45", are left unchanged.
		if (mani.length() > 6) {
			int t = mani.length() - 6;
			mani = Utilidades.insert(mani, t, ".");
		}
		if (mani.length() > 10) {
			int t = mani.length() - 10;
			mani = Utilidades.insert(mani, t, ".");
		}
		return mani;
	}

	private String gerarSeparador(boolean contingencia) {
		String sep;
		// All three branches pick the same dash line, so the value from setInfo does not change
		// the result.
		if (getInfo() != null)
			if (getInfo().getTipoBobinaAtual() == 1)
				sep = "-------------------------------\n";
			else
				sep =  "-------------------------------\n";
		else
			sep =  "-------------------------------\n";
		String sepCont;
		sepCont = "--8<---------------------------\n";
		// Connection type 8 gets longer separators with no trailing newline; contingencia selects
		// the "--8<" scissors form in either width.
		if(Conexao.getTipo() == 8) {
			sep =  "------------------------------------------------";
			sepCont = "--8<--------------------------------------------";
		}
		// Impressoras que necessitam de quebra de linha após o separador
		ArrayList<Integer> lineBreakDevices = new ArrayList<>(Arrays.asList(15, 17, 18));
		// Printer ids 15, 17 and 18 get an extra newline after whichever separator was chosen.
		StringBuilder sb = new StringBuilder(contingencia? sepCont : sep);
		if (lineBreakDevices.contains(this.idImpressora)) {
			sb.append('\n');
		}
		return sb.toString();
	}
}
