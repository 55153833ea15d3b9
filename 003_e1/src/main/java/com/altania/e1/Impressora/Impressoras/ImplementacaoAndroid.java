/*
 * Prints Brazilian fiscal receipts (a SAT extract, a SAT cancellation and an NFC-e auxiliary
 * document) on Android thermal printers, and renders barcodes to Android bitmaps. Each print
 * method parses the XML, or takes an already parsed NFC-e object, and emits sections top to
 * bottom, so call order equals paper order. Formatted text, images, barcodes, QR codes and paper
 * feed go through the ImplementacaoTermica held in imp. Raw ESC/POS styling bytes go straight to
 * the Conexao in con, and unstyled text goes to a lambda injected with setImpTexto. The
 * constructor loads per-printer settings from dsImpressora and chooses feed amounts by
 * idImpressora, so most layout branches depend on that id. QR, PDF417 and linear barcode bitmaps
 * come from ZXing and are cropped to their dark area.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.Map;

/**
 * The public no-argument constructor uses printer id 0 and leaves con and imp null. The print
 * methods dereference imp, and the NFC-e path also dereferences con, so a working instance is
 * built through the protected constructor with both set.
 */
public class ImplementacaoAndroid implements InterfaceAndroid {

	/**
	 * Callback type for sending plain text to the printer. It returns an int status, which the
	 * private IImpressaoTexto passes back to its callers.
	 */
	@FunctionalInterface
	protected interface IIImpressaoTexto {
		int IImpressaoTexto(String dados);
	}

	/**
	 * Stays null until setImpTexto is called, and every raw-text step of the NFC-e printout goes
	 * through it.
	 */
	private IIImpressaoTexto impTexto;

	private IIImpressaoTexto getImpTexto() {
		return impTexto;
	}

	/**
	 * Subclasses inject the raw-text sink here. It must be set before EnviaDadosNFCeImpressao
	 * runs.
	 */
	protected void setImpTexto(IIImpressaoTexto impTexto) {
		this.impTexto = impTexto;
	}

	/**
	 * These printer ids are compared with idImpressora to pick feed amounts, barcode width and the
	 * line layout of several receipt sections.
	 */
	protected static final int ID_SMARTPOS = 10;
	protected static final int ID_M8 = 12;
	protected static final int GAVETA_ABERTA = 1;
	protected static final int GAVETA_FECHADA = 2;
	protected static final int PAPEL_PRESENTE = 5;
	protected static final int PAPEL_AUSENTE = 7;

	/**
	 * Width in pixels asked of ZXing for linear barcodes. The bitmap is cropped and then rescaled,
	 * so this only sets the resolution of the first rendering.
	 */
	private final int DEFAULT_BARCODE_SIZE = 1000;

	/**
	 * Selectors accepted by GetDeviceInfo. Any other value yields the string "-402".
	 */
	private static final int NUMERO_SERIE = 1;
	private static final int CLASSE_DISPOSITIVO = 2;
	private static final int MODELO_DISPOSITIVO = 3;
	private static final int VERSAO_FIRMWARE = 4;

	/**
	 * Gates the extra AVANCO_JUMP feeds that appear throughout the print methods. It is true when
	 * idImpressora is found in the jumpDevices list built in the constructor.
	 */
	private final boolean JUMP;
	/**
	 * Module width passed as the fourth argument of every Code 128 print call.
	 */
	private final int LARGURA_CODE128;
	/**
	 * Feed amounts passed to IAvancaPapel. They are fixed per printer id in the constructor, and
	 * every id other than SmartPOS and M8 gets zero for each of them.
	 */
	private final int AVANCO_1;
	private final int AVANCO_2;
	private final int AVANCO_JUMP;
	private final int AVANCO_PERS;
	private final int AVANCO_FINAL;
	/**
	 * Final feeds for the NFC-e printout. The NFCE1 amount is used when controleNFCe is true and
	 * is followed by the sepCont cut marker; the NFCE2 amount is used otherwise.
	 */
	private final int AVANCO_FINAL_NFCE1;
	private final int AVANCO_FINAL_NFCE2;

	// Membros da classe
	protected Conexao con;
	private ImplementacaoTermica imp;
	private int idImpressora;
	/**
	 * Horizontal rule printed between receipt sections.
	 */
	private String sep = "--------------------------------";
	/**
	 * Cut-line marker printed only at the end of an NFC-e copy while controleNFCe is true.
	 */
	private String sepCont = "--8<----------------------------";
	/**
	 * Name of the stored image that imp prints when a logo flag bit is set.
	 */
	private String logo = "logo.img";
	/**
	 * Holds the last input handed to a print method: the XML text, or the CSC in the NFC-e QR
	 * step.
	 */
	private String info;
	/**
	 * Code page number sent as one byte after ESCPOS.CODE_PAGE. The NFC-e path resends it before
	 * raw text blocks because an initialisation call may have reset the printer.
	 */
	private int codPage;
	private int alinhamentoQRCodeModoPaginaL;
	private int alinhamentoQRCodeModoPaginaH;
	/**
	 * Static, so it is shared by all instances. Each contingency NFC-e print flips it, which makes
	 * alternate calls print the consumer copy and then the establishment copy. The same value also
	 * chooses the final feed and cut marker.
	 */
	private static boolean controleNFCe = false;
	
	private int numColunaA;
	/**
	 * numColunaB is the line width used to right-align amounts. For example, with a width of 48
	 * and a value "12,50", the label "TOTAL R$" is padded to 43 characters, so the value ends in
	 * column 48.
	 */
	private int numColunaB;

	public ImplementacaoAndroid() {
		this(0, null, null);
	}

	/**
	 * Member assignment comes first because the final feed fields are then chosen from
	 * idImpressora.
	 */
	protected ImplementacaoAndroid(int idImpressora, Conexao con, ImplementacaoTermica imp) {
		{
			this.con = con;
			this.imp = imp;
			this.idImpressora = idImpressora;
		}

		// Every setting is read from the hardware table entry for this printer id.
		dsImpressora ds = new dsImpressora();
		codPage = ds.getIDHardwareImpressora(idImpressora).codPage;
		alinhamentoQRCodeModoPaginaL = ds.getIDHardwareImpressora(idImpressora).alinhamentoQRCodeModoPaginaL;
		alinhamentoQRCodeModoPaginaH = ds.getIDHardwareImpressora(idImpressora).alinhamentoQRCodeModoPaginaH;
		numColunaA = ds.getIDHardwareImpressora(idImpressora).numColunaA;
		numColunaB = ds.getIDHardwareImpressora(idImpressora).numColunaB;

		// JUMP is decided by membership of the id in this list.
		ArrayList<Integer> jumpDevices = new ArrayList<Integer>(Arrays.asList(-1));
		JUMP = jumpDevices.indexOf(idImpressora) != -1;

		// The SmartPOS and M8 ids get their own feed and width values. All other ids use width 1
		// and no feeds.
		if (idImpressora == ID_SMARTPOS) {
			LARGURA_CODE128 = 0x01;
			AVANCO_1 = 0x01;
			AVANCO_2 = 0x02;
			AVANCO_JUMP = 0x00;
			AVANCO_PERS = 0x00;
			AVANCO_FINAL = 0x06;
			AVANCO_FINAL_NFCE1 = 0x03;
			AVANCO_FINAL_NFCE2 = 0x05;

		} else if (idImpressora == ID_M8) {
			LARGURA_CODE128 = 0x04;
			AVANCO_1 = 0x01;
			AVANCO_2 = 0x04;
			AVANCO_JUMP = 0x00;
			AVANCO_PERS = 0x03;
			AVANCO_FINAL = 0x1E;
			AVANCO_FINAL_NFCE1 = 0x0F;
			AVANCO_FINAL_NFCE2 = 0x19;

		} else {
			LARGURA_CODE128 = 0x01;
			AVANCO_1 = 0;
			AVANCO_2 = 0;
			AVANCO_JUMP = 0;
			AVANCO_PERS = 0;
			AVANCO_FINAL = 0;
			AVANCO_FINAL_NFCE1 = 0;
			AVANCO_FINAL_NFCE2 = 0;
		}
	}

	@Override
	public int IImprimeXMLSAT(String dados, int param) {
		int ret;
		// Two-line header printed above the item lines when the item table is shown.
		String prodTabela = "#| COD | DESC \n QTD | UN |VL UN R$|(VL TR R$)*|VL ITEM R$";

		info = dados;

		ImplementacaoOBJXMLSAT obj = new ImplementacaoOBJXMLSAT(info.getBytes());
		
		// Turns the integer options into indexed bits.
		BitSet flags = new BitSet(16);
		flags = Utilidades.intToBits(param);

		if (Conexao.getTipo() == 0) {
			return -4;
		}

		if (obj.ConstruirObj()) {			
						
			// Resets the printer state before the first line of the extract.
			imp.IInicializaImpressora();
			
			ret = 0;

			// Trade name, company name and address are printed as one centred block.
			String variavel = obj.GetNomeFantasia()+"\n"+obj.GetRazaoSocial()+"\n"+obj.GetEndereco();
			// With the logo bit set, the logo is centred and alignment is reset to left before the
			// header text.
			if (flags.get(0)) {
						
				imp.IDefinePosicao(1);
				imp.IImprimeImagemMemoria(logo, 1);
				
				imp.IDefinePosicao(0);
				imp.IImpressaoTexto(variavel, 1, 1, 0);
				imp.IAvancaPapel(AVANCO_2);

			} else {
				
				imp.IImpressaoTexto(variavel, 1, 1, 0);
				imp.IAvancaPapel(AVANCO_2);

			}
			
			// When the combined header is longer than 156 characters, the part from offset 156,
			// taken by Utilidades.mid, is printed again as a separate block followed by its own
			// feeds.
			if (variavel.length() > 156) {
				String subString = Utilidades.mid(variavel, 156, -1);
				imp.IImpressaoTexto(subString, 0, 1, 0);
				imp.IAvancaPapel(AVANCO_1);
				if (JUMP) {
					imp.IAvancaPapel(AVANCO_JUMP);
				}
			}
						
			variavel = "CNPJ " + obj.GetCNPJ() + "\n IE " + obj.GetIE() + "\n";

			// The municipal registration line appears only when the XML has a value for it.
			if (!obj.GetIM().isEmpty()) {
				variavel += " IM " + obj.GetIM() + "\n";
			}
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_1);
			if (JUMP) {
				imp.IAvancaPapel(AVANCO_JUMP);
			}
			imp.IImpressaoTexto(sep, 0, 0, 0);
			String multcont;

			// In test mode the real document number is replaced by zeros.
			if (flags.get(2)) {
				multcont = "Extrato No. 000000";
			} else {
				multcont = "Extrato No. " + obj.GetNumDoc();
			}
				variavel = multcont;
				imp.IImpressaoTexto(variavel, 1, 8, 0);
				imp.IAvancaPapel(AVANCO_1);

				variavel = "CUPOM FISCAL ELETRÔNICO - SAT";
				imp.IImpressaoTexto(variavel, 1, 8, 0);
				imp.IAvancaPapel(AVANCO_1);

				if (flags.get(2)) {
							variavel = "\n= TESTE =\n\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n";
							imp.IImpressaoTexto(variavel, 1, 8, 0);
				}
				imp.IImpressaoTexto(sep, 0, 0, 0);

				variavel = "CPF/CNPJ do Consumidor: " + obj.GetDocDest();
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				 
				imp.IAvancaPapel(AVANCO_1);

				if(!obj.GetNomeDest().isEmpty()) {
					variavel = "Razão Social/Nome: " + obj.GetNomeDest();			
					imp.IImpressaoTexto(variavel, 0, 1, 0);
	
					imp.IAvancaPapel(AVANCO_1);
				}

					imp.IImpressaoTexto(sep, 0, 0, 0);
					
					// Item lines are built by PreencheLinhaProduto and printed in a single call.
					// The -1 options value does not matter for SAT items, because the SAT branch
					// does not read flags.
					if (!flags.get(1)) {
					
						imp.IImpressaoTexto(prodTabela, 0, 1, 0);
	
						imp.IAvancaPapel(AVANCO_1);
	
						imp.IImpressaoTexto(sep, 0, 0, 0);
	
						variavel = "";
						
						for (int i = 0; i < obj.GetProdutos().size(); i++) {
							variavel += new String(PreencheLinhaProduto(obj.GetProdutos().get(i), -1));
						}
	
						imp.IImpressaoTexto(variavel, 0, 1, 0);
	
						
					}
			
				imp.IAvancaPapel(AVANCO_2);
				
				variavel = "TOTAL R$";
				// The label is padded so that label plus value fill exactly numColunaB characters.
				variavel = Utilidades.leftJustified(variavel, this.numColunaB - obj.GetValorCfe().length(), ' ', false);
				variavel += obj.GetValorCfe();
				imp.IImpressaoTexto(variavel, 0, 1, 0);

				imp.IAvancaPapel(AVANCO_1);

				// Each payment amount is formatted by numFmt and then FormatarMoeda, right-aligned
				// in the width left after the payment method name, and prefixed with that name.
				for (int i = 0; i < obj.GetPagamentos().size(); i++) {
					variavel = Utilidades.numFmt(obj.GetPagamentos().get(i).valorPago);
					variavel = obj.FormatarMoeda(variavel);
						variavel = Utilidades.rightJustified(variavel, this.numColunaB
							- obj.GetPagamentos().get(i).meioPgto.length(), ' ', false);
					variavel = Utilidades.prepend(variavel, obj.GetPagamentos().get(i).meioPgto);
					imp.IImpressaoTexto(variavel, 0, 1, 0);
						imp.IAvancaPapel(AVANCO_1);
				}
				
				variavel = "Troco R$";
				variavel = Utilidades.leftJustified(variavel, this.numColunaB - obj.GetVTroco().length(), ' ', false);
					variavel += obj.GetVTroco();
				imp.IImpressaoTexto(variavel, 1, 1, 0);

				imp.IAvancaPapel(AVANCO_1);
				
				// Without extra text, JUMP printers get the jump feed here instead.
				if(!obj.GetXTexto().isEmpty()) {
					variavel = obj.GetXTexto();
					imp.IImpressaoTexto(variavel, 0, 1, 0);
				}
				else {
					if (JUMP) {
						imp.IAvancaPapel(AVANCO_JUMP);
					}
				}
				imp.IAvancaPapel(AVANCO_1);
				
				imp.IImpressaoTexto(sep, 0, 0, 0);

				// The delivery section is printed only when the recipient address is present.
				if(!obj.GetEndDest().isEmpty()) {
					variavel = "DADOS PARA ENTREGA";
					imp.IImpressaoTexto(variavel, 0, 0, 0);
					imp.IAvancaPapel(AVANCO_1);

					variavel = obj.GetEndDest();
					imp.IImpressaoTexto(variavel, 0, 1, 0);
					imp.IAvancaPapel(AVANCO_1);			

					imp.IImpressaoTexto(sep, 0, 0, 0);					
				}

					variavel = "OBSERVAÇÕES DO CONTRIBUINTE";

					imp.IImpressaoTexto(variavel, 0, 1, 0);

					imp.IAvancaPapel(AVANCO_1);

					// The taxpayer observations heading is always printed, and the complementary
					// information only when present.
					if (!obj.GetInfCpl().isEmpty()) {
						variavel = obj.GetInfCpl();
						imp.IImpressaoTexto(variavel, 0, 1, 0);
						imp.IAvancaPapel(AVANCO_1);
					}				
					imp.IAvancaPapel(AVANCO_1);
					if (JUMP) {
						imp.IAvancaPapel(AVANCO_JUMP);
					}
				variavel = "*Valor aproximado dos tributos do item\n";
				imp.IImpressaoTexto(variavel, 0, 1, 0);

				variavel = "Valor aproximando dos tributos deste cupom\n";
				variavel += "(conforme Lei Fed. 12.741/2012)R$";
				// The tax amount is right-aligned in the width left after the fixed legal label,
				// so the second line is numColunaB characters wide.
				variavel += Utilidades.rightJustified(obj.GetVCFeLei12741(),
						this.numColunaB - "(conforme Lei Fed. 12.741/2012)R$".length(), ' ', false);
				variavel += "\n";
				imp.IImpressaoTexto(variavel, 0, 1, 0);
				imp.IImpressaoTexto(sep, 0, 0, 0);

				// The M8 uses the text call's own options for the SAT number. Other printers embed
				// the ESCPOS.NEGRITO bytes inside the string instead.
				if (idImpressora == ID_M8) {
					variavel = "SAT No. " + obj.GetNumSerieSAT();
					imp.IImpressaoTexto(variavel, 1, 8, 0);
					imp.IAvancaPapel(AVANCO_1);					
						
					imp.IImpressaoTexto(new String(obj.FormatarDataSAT(obj.GetDtHrEmissao()))+"\n", 1, 8, 0);
					imp.IAvancaPapel(AVANCO_1);	

				} else {
					variavel = "SAT No. " + new String(ESCPOS.NEGRITO) + obj.GetNumSerieSAT();
					imp.IImpressaoTexto(variavel, 1, 0, 0);
					imp.IAvancaPapel(AVANCO_1);	
					
					imp.IImpressaoTexto(new String(obj.FormatarDataSAT(obj.GetDtHrEmissao()))+"\n", 1, 0, 0);
					imp.IAvancaPapel(AVANCO_1);	
				}

				if (JUMP) {
					imp.IAvancaPapel(AVANCO_JUMP);
				}

				variavel = obj.GetCodigoBarras();

				// Inserts a space after every four characters. The index advances by 5 because
				// each insertion shifts the rest by one. For example, "12345678" becomes "1234
				// 5678".
				for (int i = 4; i < variavel.length(); i += 5) {
					variavel = Utilidades.insert(variavel, i, " ");
				}
				// Six four-character groups plus five spaces take 29 characters, so for a long key
				// the break falls after the sixth group. A 44-digit key thus prints as 29
				// characters, then the remaining five groups.
				variavel = Utilidades.insert(variavel, 29, "\n");

				imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
				imp.IAvancaPapel(AVANCO_1);	


				if (JUMP) {
					imp.IAvancaPapel(AVANCO_JUMP);
				}
				imp.IDefinePosicao(1);
				// The key is printed as two Code 128 barcodes, built from its first 22 and its
				// last 22 characters. The "{C" prefix selects character set C, the same prefix
				// GetBarCodeBitmap strips for type 8.
				variavel = "{C" + Utilidades.left(obj.GetCodigoBarras(), 22);
				imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

				// The M8 needs an extra feed after each centred barcode and QR code.
				if (idImpressora == ID_M8) {
					imp.IAvancaPapel(AVANCO_PERS);
				}

				variavel = "{C" + Utilidades.right(obj.GetCodigoBarras(),22);
				imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

				if (idImpressora == ID_M8) {
					imp.IAvancaPapel(AVANCO_PERS);
				}
				imp.IDefinePosicao(0);
				imp.IAvancaPapel(AVANCO_1);
		
				// The QR payload joins key, emission time, total, raw consumer document and QR
				// signature, separated by '|'.
				variavel = obj.GetCodigoBarras() + "|" + obj.GetDtHrEmissao() + "|" + obj.GetValorCfe() + "|"
						+ obj.GetDocDestRaw() + "|" + obj.GetCodQRCode();
				imp.IDefinePosicao(1);
				imp.IImpressaoQRCode(variavel, 4, 1);

				if (idImpressora == ID_M8) {
					imp.IAvancaPapel(AVANCO_PERS);
				}
				imp.IDefinePosicao(0);
				imp.IAvancaPapel(AVANCO_1);

				variavel = "Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore (Apple) e PlayStore (Android)";

				imp.IImpressaoTexto(variavel, 1, 1, 0);

				imp.IAvancaPapel(AVANCO_FINAL);

		} else {
			return -9999;
		}

		return ret;
	}

	@Override
	public int IImprimeXMLCancelamentoSAT(String dados, String assQRCode, int param) {
		int ret;

		// Only bit 0 (logo) is read in this method.
		BitSet flags = new BitSet(16);
		flags = Utilidades.intToBits(param);

		if (Conexao.getTipo() == 0) {
			return -4;
		}

		if (assQRCode.length() != 344) {
			return -91;
		}

		info = dados;
		ImplementacaoOBJXMLCANCELAMENTO obj = new ImplementacaoOBJXMLCANCELAMENTO(info.getBytes());
		String variavel;

		if (obj.ConstroiObj()) {

			variavel = obj.GetNomeFantasia();
			// The trade name line is skipped when the XML has none.
			if (!variavel.isEmpty()) {
				imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			}

			imp.IAvancaPapel(AVANCO_1);

			variavel = obj.GetRazaoSocial() + "\n" + obj.GetEndereco();
			if (flags.get(0)) {
				imp.IDefinePosicao(1);
				imp.IImprimeImagemMemoria(logo, 1);
				imp.IDefinePosicao(0);
				imp.IImpressaoTexto(variavel, 1, 1, 0);
				imp.IAvancaPapel(AVANCO_2);

			} else {
				imp.IImpressaoTexto(variavel, 1, 1, 0);
				imp.IAvancaPapel(AVANCO_2);
			}

			variavel = "CNPJ " + obj.GetCNPJ() + "\n IE " + obj.GetIE() + "\n";

			if (!obj.GetIM().isEmpty()) {
				variavel += " IM " + obj.GetIM() + "\n";
			}
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_1);
			if (JUMP) {
				imp.IAvancaPapel(AVANCO_JUMP);
			}
			imp.IImpressaoTexto(sep, 0, 0, 0);

			variavel = "Extrato No. " + obj.GetNCfe();
			variavel += "\nCUPOM FISCAL ELETRÔNICO - SAT";
			variavel += "\nCANCELAMENTO";
			imp.IImpressaoTexto(variavel, 1, 8, 0);

			imp.IAvancaPapel(AVANCO_1);

			imp.IImpressaoTexto(sep, 0, 0, 0);

			variavel = "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO";
			imp.IImpressaoTexto(variavel, 0, 8, 0);

			imp.IAvancaPapel(AVANCO_2);

			// Resets the styles used by the preceding title blocks before the consumer and total
			// lines.
			imp.IInicializaImpressora();

			variavel = "CPF/CNPJ do Consumidor: " + obj.GetCPF_CNPJ() + "\nTOTAL R$ "+ obj.GetVCfe();
			imp.IImpressaoTexto(variavel, 0, 1, 0);

			imp.IAvancaPapel(AVANCO_2);

			variavel = "SAT No. " + obj.GetNumSerieSAT() + "\n";
			variavel += new String(obj.FormatarDataSAT(obj.GetDtHrCupomACancelar()));
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_2);

			// Same grouping as the SAT extract: a space after every four characters and a break at
			// offset 29.
			variavel = obj.GetChaveAcessoACancelar();

			for (int i = 4; i < variavel.length(); i += 5) {
				variavel = Utilidades.insert(variavel, i, " ");
			}
			variavel = Utilidades.insert(variavel, 29, "\n");
			imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			imp.IAvancaPapel(AVANCO_1);

			if (JUMP) {
				imp.IAvancaPapel(AVANCO_JUMP);
			}
			imp.IDefinePosicao(1);

			variavel = "{C" + Utilidades.left(obj.GetChaveAcessoACancelar(),22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			
			variavel = "{C" + Utilidades.right(obj.GetChaveAcessoACancelar(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			imp.IDefinePosicao(0);

			imp.IAvancaPapel(AVANCO_1);

			imp.IDefinePosicao(1);
			// The first QR code carries the signature passed in by the caller, which was checked
			// above.
			variavel = obj.GetChaveAcessoACancelar() + "|" + obj.GetDtHrCupomACancelar() + "|" + obj.GetVCfe()
					+ "|" + obj.GetCPF_CNPJ() + "|" + assQRCode;
			imp.IDefinePosicao(1);
			imp.IImpressaoQRCode(variavel, 4, 1);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			
			imp.IDefinePosicao(0);

			imp.IImpressaoTexto(sep, 0, 0, 0);

			variavel = "DADOS DO CUPOM FISCAL ELETRÔNICO DE CANCELAMENTO";
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_2);

			variavel = "SAT No. " + obj.GetNumSerieSAT() + "\n";
			variavel += new String(obj.FormatarDataSAT(obj.GetDtHrEmissao()));
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_2);

			// The second block repeats the layout with the cancellation's own key and emission
			// time.
			variavel = obj.GetChaveAcesso();

			for (int i = 4; i < variavel.length(); i += 5) {
				variavel = Utilidades.insert(variavel, i, " ");
			}
			variavel = Utilidades.insert(variavel, 29, "\n");

			imp.IImpressaoTexto(variavel + "\n", 1, 1, 0);
			imp.IAvancaPapel(AVANCO_1);

			if (JUMP) {
				imp.IAvancaPapel(AVANCO_JUMP);
			}
			imp.IDefinePosicao(1);

			variavel = "{C" + Utilidades.left(obj.GetChaveAcesso(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			
			variavel = "{C" + Utilidades.right(obj.GetChaveAcesso(), 22);
			imp.IImpressaoCodigoBarras(8, variavel, 50, this.LARGURA_CODE128, 4);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			
			imp.IDefinePosicao(0);

			imp.IAvancaPapel(AVANCO_1);

			imp.IDefinePosicao(1);
			// This QR code takes its signature from the cancellation XML.
			variavel = obj.GetChaveAcesso() + "|" + obj.GetDtHrEmissao() + "|" + obj.GetVCfe() + "|"
					+ obj.GetCPF_CNPJ() + "|" + obj.GetAssQRCode();
			imp.IDefinePosicao(1);
			imp.IImpressaoQRCode(variavel, 4, 1);

			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}
			
			imp.IDefinePosicao(0);
			variavel = "Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore(Apple) e PlayStore(Android)";
			imp.IImpressaoTexto(variavel, 1, 1, 0);

			imp.IAvancaPapel(AVANCO_FINAL);

		} else {
			return -9999;
		}
		ret = 0;
		return ret;
	}
	
	@Override
	public int EnviaDadosNFCeImpressao(ImplementacaoOBJXMLNFCE objNfce, int indexcsc, String csc, int ambiente, int param) {
		int ret = 0;
		String variavel;

		BitSet flags = new BitSet(16);
		flags = Utilidades.intToBits(param);

		// The header comes from the NFC-e object, which also receives the options.
		variavel = new String(objNfce.PreencheCabecalho(param, false))+"\n";
		variavel+="Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica";
		if (flags.get(3)) {
			imp.IDefinePosicao(1);
			imp.IImprimeImagemMemoria(logo, 1);
			imp.IDefinePosicao(0);
			imp.IImpressaoTexto(variavel, 1, 1, 0);

		} else {
			imp.IImpressaoTexto(variavel, 1, 1, 0);
		}

		// Bit 6 adds a separator under the header. Otherwise only normal-environment JUMP printers
		// get the extra feed.
		if (flags.get(6)) {
			imp.IAvancaPapel(AVANCO_1);
			imp.IImpressaoTexto(sep, 0, 0, 0);
		} else {
			imp.IAvancaPapel(AVANCO_1);
			
			if(ambiente <= 1) {
				if (JUMP) {
					imp.IAvancaPapel(AVANCO_JUMP);
				}
			}			
		}
		
		// Contingency banner built from raw ESC/POS writes: line spacing, code page, inverse-video
		// padding, bold title and small-font subtitle. The M8 and other printers differ only in
		// the order of these writes and in a leading feed.
		if(ambiente > 1) {
			
			if(idImpressora == ID_M8) {
				
				imp.IInicializaImpressora();
				
				imp.IDefinePosicao(1);
				con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
				con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[] {(byte) codPage})).getBytes());
				con.Escrever(ESCPOS.MODO_INVERSO);
				
				// These go through the private IImpressaoTexto, which on the M8 drops a leading
				// and a trailing newline.
				IImpressaoTexto("   ");			
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
			
				con.Escrever(ESCPOS.NEGRITO);
				variavel = " EMITIDA EM CONTINGÊNCIA ";
				IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.CANC_NEGRITO);
				
				con.Escrever(ESCPOS.MINIFONT);
				variavel = "     Pendente de autorização     ";							
				IImpressaoTexto(variavel);
				con.Escrever(ESCPOS.CANC_MINIFONT);
				
				con.Escrever(ESCPOS.MODO_INVERSO);
				IImpressaoTexto("     ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
				
			} else {					
				imp.IAvancaPapel(AVANCO_2);
				imp.IInicializaImpressora();
				
				imp.IDefinePosicao(1);				
				        
				con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
				con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[] {(byte) codPage})).getBytes());
				
				con.Escrever(ESCPOS.MODO_INVERSO);
				
				IImpressaoTexto("   ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
				
				con.Escrever(ESCPOS.NEGRITO);
				variavel = " EMITIDA EM CONTINGÊNCIA ";
				IImpressaoTexto(variavel);				
				con.Escrever(ESCPOS.CANC_NEGRITO);
				
				con.Escrever(ESCPOS.MODO_INVERSO);
				IImpressaoTexto("   ");
				con.Escrever(ESCPOS.MINIFONT);				
				IImpressaoTexto("     ");
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
								
				variavel = "     Pendente de autorização     ";				
				IImpressaoTexto(variavel);
				
				con.Escrever(ESCPOS.MODO_INVERSO);
				IImpressaoTexto("     ");
				con.Escrever(ESCPOS.CANC_MINIFONT);
				con.Escrever(ESCPOS.DESABILITA_INVERSO);
			}				
		}
		imp.IAvancaPapel(AVANCO_1);

		// The legend, optional separator and all item lines are skipped when bit 0 is set.
		if (!flags.get(0)) {

			imp.IImpressaoTexto(new String(PreencheLegendaProduto(param)), 0, 1, 0);
			imp.IAvancaPapel(AVANCO_1);

			if (flags.get(6)) {
				imp.IImpressaoTexto(sep, 0, 0, 0);
				imp.IAvancaPapel(AVANCO_1);
			}

			variavel = "";

			for (int i = 0; i < objNfce.GetProdutos().size(); i++) {
				variavel += new String(PreencheLinhaProduto(objNfce.GetProdutos().get(i), param));
			}

			
			// Resets formatting before the item block so raw styles set earlier do not carry into
			// it.
			imp.IInicializaImpressora();
			
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(AVANCO_1);

		}

		if (flags.get(6)) {
			imp.IImpressaoTexto(sep, 0, 0, 0);
			imp.IAvancaPapel(AVANCO_1);
		}

		variavel = "Qtde. total de itens";
		// The item count is the number of product entries. It is right-aligned against numColunaB:
		// with 3 items the label is padded to numColunaB minus 1 and "3" is appended.
		int tam = objNfce.GetProdutos().size();

		String c = "";
		char[] str = new char[8];
		for (int i = 0; i < str.length; i++) {
			str[i] = 0;
		}

		str = Integer.toString(tam).toCharArray();
		c = new String(str);
		variavel = Utilidades.leftJustified(variavel, this.numColunaB - str.length, ' ',
				false);
		variavel += c;
		imp.IImpressaoTexto("\n" + variavel, 0, 1, 0);
		imp.IAvancaPapel(AVANCO_1);

		double desconto = 0, acrescimos = 0, valorProd = 0;
		// Each parse failure prints a stack trace and leaves its value at 0. Additions are
		// assigned only if all three fields parse, so one bad field drops the whole sum to 0, and
		// the matching line below is skipped.
		try {
			desconto = Double.parseDouble(objNfce.GetVDesc());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			acrescimos = Double.parseDouble(objNfce.GetVFrete()) + Double.parseDouble(objNfce.GetVSeg())
					+ Double.parseDouble(objNfce.GetVOutros());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			valorProd = Double.parseDouble(objNfce.GetVProd());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		variavel = Utilidades.numFmt(valorProd);
		variavel = objNfce.FormatarMoeda(variavel);
		// 14 is the length of "Valor Total R$", so label plus value fill numColunaB.
		variavel = Utilidades.rightJustified(variavel, this.numColunaB - 14,
				' ', false);
		variavel = Utilidades.prepend(variavel, "Valor Total R$");

		if (acrescimos > 0 || desconto > 0) {
			imp.IImpressaoTexto((variavel), 0, 1, 0);
		} else {
			imp.IImpressaoTexto((variavel), 0, 1, 0);
		}
		imp.IAvancaPapel(AVANCO_1);

		// Additions and discount lines appear only for positive amounts.
		if (acrescimos > 0) {
			variavel = Utilidades.numFmt(acrescimos);
			variavel = objNfce.FormatarMoeda(variavel);
			variavel = Utilidades.rightJustified(variavel, this.numColunaB
						- "Acrescimos R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Acréscimos R$");
			imp.IImpressaoTexto((variavel), 0, 1, 0);
			imp.IAvancaPapel(AVANCO_1);
		}

		if (desconto > 0) {
			variavel = Utilidades.numFmt(desconto);
			variavel = objNfce.FormatarMoeda(variavel);
			variavel = Utilidades.rightJustified(variavel, this.numColunaB
						- "Desconto R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Desconto R$");
			imp.IImpressaoTexto((variavel), 0, 1, 0);
			imp.IAvancaPapel(AVANCO_1);
		}

		// The amount to pay is printed from vNF as given, and only when there were additions or a
		// discount.
		if (acrescimos > 0 || desconto > 0) {
			
			variavel = objNfce.FormatarMoeda(objNfce.GetVNF());
			variavel = Utilidades.rightJustified(variavel, this.numColunaB
					- "Valor a Pagar R$:".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Valor a Pagar R$:");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
		
			imp.IAvancaPapel(AVANCO_1);
		}

		variavel = "FORMA DE PAGAMENTO";
		variavel = Utilidades.leftJustified(variavel, this.numColunaB - "VALOR PAGO R$".length(), ' ', false);
		variavel += "VALOR PAGO R$";
		imp.IImpressaoTexto(variavel, 0, 1, 0);
		imp.IAvancaPapel(AVANCO_1);

		// Reselects the code page before the payment lines.
		con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[] {(byte) codPage})).getBytes());

		for (int i = 0; i < objNfce.GetInfoPag().size(); i++) {
			variavel = Utilidades.numFmt(objNfce.GetInfoPag().get(i).valorPago);
			variavel = objNfce.FormatarMoeda(variavel);						
				variavel = Utilidades.rightJustified(variavel, this.numColunaB
					- objNfce.GetInfoPag().get(i).meioPgto.length(), ' ', false);
			variavel = Utilidades.prepend(variavel, objNfce.GetInfoPag().get(i).meioPgto);
			imp.IImpressaoTexto(variavel, 0, 1, 0);
			imp.IAvancaPapel(AVANCO_1);
		}
		// Change is printed only when the object has a value for it.
		if (!objNfce.GetVTroco().isEmpty()) {
			variavel = objNfce.FormatarMoeda(objNfce.GetVTroco());
			variavel = Utilidades.rightJustified(variavel, this.numColunaB
					- "Troco R$".length(), ' ', false);
			variavel = Utilidades.prepend(variavel, "Troco R$");
			imp.IImpressaoTexto(variavel, 0, 1, 0);
		}

		if (JUMP) {
			imp.IAvancaPapel(AVANCO_JUMP);
		}

		if (flags.get(6)) {
			imp.IAvancaPapel(AVANCO_1);
			imp.IImpressaoTexto(sep, 0, 0, 0);
			imp.IAvancaPapel(AVANCO_1);
		}

		else {
			imp.IAvancaPapel(AVANCO_1);
		}
		

		// Bit 4 adds the test-environment notice with no fiscal value.
		if (flags.get(4)) {
			variavel = "EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO\nSEM VALOR FISCAL";

			imp.IImpressaoTexto(variavel, 1, 8, 0);
			imp.IAvancaPapel(AVANCO_1);
		}				
		
		variavel = "Consulte pela Chave de Acesso em\n";
		imp.IImpressaoTexto(variavel, 1, 8, 0);
		variavel = objNfce.GetChaveConsulta() + "\n";
		imp.IImpressaoTexto(variavel, 1, 1, 0);		
		imp.IInicializaImpressora();
		imp.IAvancaPapel(AVANCO_1);
		if (JUMP) {
			imp.IAvancaPapel(AVANCO_JUMP);
		}

		variavel = "CONSUMIDOR";
		// The consumer line uses the first non-empty value among CPF, CNPJ and foreign ID, or a
		// "not identified" text.
		if (!objNfce.GetCPFConsumidor().isEmpty()) {
			variavel += " - CPF: " + objNfce.GetCPFConsumidor();
		} else if (!objNfce.GetCNPJConsumidor().isEmpty()) {
			variavel += " - CNPJ: " + objNfce.GetCNPJConsumidor();
		} else if (!objNfce.GetIDEstrConsumidor().isEmpty()) {
			variavel += " Id. Estrangeiro: " + objNfce.GetIDEstrConsumidor();
		} else {
			variavel += " NÃO IDENTIFICADO";
		}
		variavel += "|";

		if (!objNfce.GetNomeDest().isEmpty()) {
			variavel += " - " + objNfce.GetNomeDest();
		}
		variavel += "|";

		if (!objNfce.GetEnderecoDest().isEmpty()) {
			variavel += " - " + objNfce.GetEnderecoDest();
		}
		variavel += "|";
		// The series is padded to three characters with '0'.
		variavel += "NFC-e No " + objNfce.GetNNF() + "|Série " + Utilidades.rightJustified(objNfce.GetSerie(), 3, '0', false);
		variavel += "|" + objNfce.GetDHEmi();
		variavel += "|" + objNfce.GetNProtocolo();
		variavel += "|" + objNfce.GetDHRecpto();

		// The limit of -1 keeps empty trailing fields, so the array holds eight entries: consumer,
		// name, address, number, series, emission, protocol and receipt time. Indexes 0 to 7 below
		// rely on that order.
		String data[] = variavel.split("\\|", -1);

		boolean modoPagina = false;
		if(!modoPagina){
			imp.IDefinePosicao(1);
		}
		// Everything from here to the QR code is printed in the small font through the raw-text
		// sink.
		con.Escrever(ESCPOS.MINIFONT);
		
		con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[] {(byte) codPage})).getBytes());
		variavel = data[0];
		IImpressaoTexto(variavel);
		
		// A consumer line shorter than 40 characters gets its own line break.
		if(variavel.length() < 40) {
			IImpressaoTexto("\n");
			
			if (JUMP) {
				imp.IAvancaPapel(AVANCO_JUMP);
			}			
		}				
				
		variavel = data[1];
		if(variavel.length() > 0) {
			IImpressaoTexto(variavel);
		}			
		
		variavel = data[2];				
		if(variavel.length() > 0) {
			IImpressaoTexto(variavel);
		}			
		
		// The M8 prints number and series on one line. Other printers start them on a new line and
		// end after the series.
		if(idImpressora == ID_M8) {	
			variavel = data[3] + " " + data[4];			
			IImpressaoTexto(variavel);			
		} else {
			variavel = "\n" + data[3];
			IImpressaoTexto(variavel);
			
			variavel = " " + data[4] + "\n";
			IImpressaoTexto(variavel);			
		}									

		variavel = data[5];
		
		// Non-M8 printers get a space before the emission date.
		if(idImpressora != ID_M8) {
			if(!modoPagina){
				IImpressaoTexto(" ");
			} else {
				IImpressaoTexto("\n");
			}
		}				
		
		IImpressaoTexto(new String(objNfce.FormatarData(variavel)));

		// In contingency there is no protocol yet, so this prints the copy label and the
		// pending-authorisation notice instead. The first call with the flag false prints the
		// consumer copy and sets it, and the next call prints the establishment copy and clears
		// it.
		if(ambiente > 1) {
			
			if (controleNFCe == false) {
				IImpressaoTexto(" "+"Via consumidor"+"\n");
				controleNFCe = true;
			} else {
				IImpressaoTexto(" "+"Via estabelecimento"+"\n");
				controleNFCe = false;
			}

			// Small font is cancelled so the contingency title prints in bold at normal size.
			con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[] {(byte) codPage})).getBytes());
			con.Escrever(ESCPOS.CANC_MINIFONT);
			
		    con.Escrever(ESCPOS.NEGRITO);				
			variavel = "EMITIDA EM CONTINGÊNCIA ";						
			IImpressaoTexto(variavel);
			con.Escrever(ESCPOS.CANC_NEGRITO);
			imp.IAvancaPapel(AVANCO_1);
			
			con.Escrever(ESCPOS.MINIFONT);				
			variavel = "Pendente de autorização";				
			IImpressaoTexto(variavel);
			con.Escrever(ESCPOS.CANC_MINIFONT);
			imp.IAvancaPapel(AVANCO_1);			
			
		} else {
			
			// Spaces are inserted at offsets 3 and 14 of the protocol. For example,
			// "123456789012345" becomes "123 4567890123 45". The M8 checks for an empty protocol
			// before inserting; other printers insert first and print only when the original is
			// non-empty.
			if(idImpressora == ID_M8) {
				
				variavel = data[6];
				if(variavel.length() > 0) {
					variavel = Utilidades.insert(variavel, 3, " ");
					variavel = Utilidades.insert(variavel, 14, " ");
					IImpressaoTexto("\nProtocolo de aut.: " + variavel);		
				} else {
					IImpressaoTexto("\nProtocolo de aut.:");
				}						
				
				variavel = data[7];
				if(variavel.length() > 0) {
					IImpressaoTexto("\nData de aut.: " +new String(objNfce.FormatarData(variavel)));
				} else {
					IImpressaoTexto("\nData de aut.:");
				}	
				
			} else {
				
				variavel = data[6];
				IImpressaoTexto("\nProtocolo de aut.:");
				
				variavel = Utilidades.insert(variavel, 3, " ");					
				variavel = Utilidades.insert(variavel, 14, " ");
				
				if(data[6].length() > 0) {
					IImpressaoTexto(" "+  variavel);
				}								
				
				variavel = data[7];											
				IImpressaoTexto("\nData de aut.:");	
				if(data[7].length() > 0) {					
					IImpressaoTexto(" " + new String(objNfce.FormatarData(variavel)));					
				}
			}	
		}
		
		// For state code "50", a non-empty authorisation message is printed in bold between two
		// printer resets.
		if (objNfce.GetCUF().equals("50") && !objNfce.GetxMsg().isEmpty()) {
			
			imp.IInicializaImpressora();			
			
			con.Escrever(ESCPOS.NEGRITO);
			imp.IAvancaPapel(AVANCO_2);
			IImpressaoTexto(objNfce.GetxMsg());
			imp.IInicializaImpressora();
		}
	
		// Prints the QR code built by the NFC-e object from the CSC and its index, centred, with
		// the M8's extra feed after it.
		if(modoPagina){			
			con.Escrever(ESCPOS.IMPRIME_INFO_MODO_PAGINA_RET_MODO_PADRAO);
		} else {
			imp.IAvancaPapel(AVANCO_2);
			info = csc;
			variavel = objNfce.ConstroiInfQRCode(indexcsc, info);
			
			imp.IDefinePosicao(1);
			imp.IImpressaoQRCode(variavel, 4, 1);
						
			if (idImpressora == ID_M8) {
				imp.IAvancaPapel(AVANCO_PERS);
			}

			imp.IDefinePosicao(0);
			imp.IAvancaPapel(AVANCO_1);			
		}
		
		imp.IInicializaImpressora();
		imp.IDefinePosicao(1);

		con.Escrever(ESCPOS.MINIFONT);
		// The M8 prints the tax total with its label in one call. Other printers send the label
		// and the value separately.
		if(idImpressora == ID_M8) {
			
			variavel = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$" + objNfce.GetVTotTrib();			
			IImpressaoTexto(variavel);				
			
		} else {
			
			variavel = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$";			
			IImpressaoTexto(variavel);				
			
			variavel = objNfce.GetVTotTrib();
			IImpressaoTexto(variavel);
		}
				
		imp.IAvancaPapel(AVANCO_1);
		
		imp.IInicializaImpressora();		

		if (flags.get(6)) {
			imp.IImpressaoTexto(sep, 0, 0, 0);
			imp.IAvancaPapel(AVANCO_1);
		}

		// Complementary information is printed only when present.
		variavel = objNfce.GetInfCpl();

		if (!variavel.isEmpty()) {
			imp.IImpressaoTexto(variavel, 1, 1, 0);
			imp.IAvancaPapel(AVANCO_1);
		}		
				
		// Outside contingency the flag is not changed by this method, so it keeps the value left
		// by the last contingency print and still chooses the feed here.
		if (controleNFCe) {
			imp.IAvancaPapel(AVANCO_FINAL_NFCE1);
			imp.IImpressaoTexto(sepCont, 0, 0, 0);
		} else {
			imp.IAvancaPapel(AVANCO_FINAL_NFCE2);
		}
					
		return ret;
	}

	@Override
	public String GetNumeroSerie() {
		// These four getters only pass their selector to GetDeviceInfo.
		return(GetDeviceInfo(NUMERO_SERIE));
	}
		
	@Override
	public String GetClasseDispositivo() {
		return(GetDeviceInfo(CLASSE_DISPOSITIVO));
	}

	@Override
	public String GetModeloDispositivo() {
		return(GetDeviceInfo(MODELO_DISPOSITIVO));
	}

	@Override
	public String GetVersaoFirmware() {
		return(GetDeviceInfo(VERSAO_FIRMWARE));
	}

	@Override
	public String GetDeviceInfo(int id) {

		String info;

		switch(id){
			case NUMERO_SERIE:{
				info = Build.SERIAL;
			} break;

			case CLASSE_DISPOSITIVO:{
				info = AndroidDevices.getClasse();
			} break;

			case MODELO_DISPOSITIVO:{
				info = Build.MODEL;
			} break;

			case VERSAO_FIRMWARE:{
				info = Build.DISPLAY;
			} break;

			default:{
				info = Integer.toString(-402);
			} break;
		}

		return info;
	}

	// ##################################################################################### //
	// ##################################################################################### //
	// # MÉTODOS QRCODE, PDF417 E CODE128: 																				  #	//
	// ##################################################################################### //
	// ##################################################################################### //

	protected Bitmap GetQRCodeBitmap(String dados, int tamanho, int nivelCorrecao){

		// Digits outside '0' to '3' keep the lowest correction level, L.
		ErrorCorrectionLevel errCorLvl = ErrorCorrectionLevel.L;

		// Niveis de correcao recebidos como caracteres '0' a '3'
		switch(nivelCorrecao){

			case 48 : {
				errCorLvl = ErrorCorrectionLevel.L;
			} break;

			case 49 : {
				errCorLvl = ErrorCorrectionLevel.M;
			} break;

			case 50 : {
				errCorLvl = ErrorCorrectionLevel.Q;
			} break;

			case 51 : {
				errCorLvl = ErrorCorrectionLevel.H;
			} break;
		}

		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, errCorLvl);

		Bitmap QRCODE;
		try {
			// The square side in pixels comes from Utilidades.tam2px, which uses both the size
			// code and the data.
			int px = Utilidades.tam2px(tamanho, dados);
			QRCODE = createBarcode(dados, BarcodeFormat.QR_CODE, px, px, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		// createBarcode also returns null when ZXing rejects the arguments, so both failures reach
		// the caller as null.
		if(QRCODE == null) {
			return null;
		} else {
			return (QRCODE);
		}
	}

	protected Bitmap GetPDF417Bitmap(int numCols, int numRows, int width, int height, int errCorLvl, int options, String dados){

		// Zero columns or rows become 2, and negative sizes make the method return null before
		// encoding.
		if(numCols == 0) {
			numCols = 2;
		}
		if(numRows == 0) {
			numRows = 2;
		}
		if(width < 0) {
			return null;
		}
		if(height < 0) {
			return null;
		}

		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		// The dimensions allow between numCols and 30 columns and between numRows and 90 rows.
		hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(numCols, 30, numRows, 90));
		// The level arrives as an ASCII digit, so subtracting 0x30 gives its numeric value. For
		// example, '2' (50) becomes 2.
		hints.put(EncodeHintType.ERROR_CORRECTION, errCorLvl - 0x30);
		hints.put(EncodeHintType.PDF417_COMPACT, options == 1);

		Bitmap PDF417;
		try {
			PDF417 = createBarcode(dados, BarcodeFormat.PDF_417, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		if(PDF417 == null) {
			return null;
		} else {
			return (PDF417);
		}
	}

	/**
	 * Maps tipo 0 to 8 to ZXing formats, and any other value keeps UPC-A. The barcode is rendered
	 * 1000 pixels wide with the requested height, cropped by createBarcode, and then scaled to the
	 * requested width unit.
	 */
	protected Bitmap GetBarCodeBitmap(int tipo, String dados, int altura, int largura){
		// Identificacao de tipo de codigo de barras
		BarcodeFormat TYPE = BarcodeFormat.UPC_A;
		
		switch(tipo){
			// UPC-A
			case 0: { TYPE = BarcodeFormat.UPC_A; } break;

			// UPC-E
			case 1: { TYPE = BarcodeFormat.UPC_E; } break;
			
			// EAN-13 ou JAN-13
			case 2: { TYPE = BarcodeFormat.EAN_13; } break;

			// EAN-8 ou JAN-8
			case 3: { TYPE = BarcodeFormat.EAN_8; } break;

			// Code 39
			case 4: { TYPE = BarcodeFormat.CODE_39; } break;

			// Interleaved 2 de 5
			case 5: { TYPE = BarcodeFormat.ITF; } break;
			
			// Codabar
			case 6: { TYPE = BarcodeFormat.CODABAR; } break;

			// Code 93
			case 7: { TYPE = BarcodeFormat.CODE_93; } break;
			
			// Code 128
			case 8: { TYPE = BarcodeFormat.CODE_128; } break;			
		}

		int w = DEFAULT_BARCODE_SIZE;  // barcode desired width
		int h = altura;  // barcode desired height
		
		// Remove o prefixo de conjunto de caracteres ("{A", "{B" ou "{C")
		if(tipo == 8) {
			// Assumes the data starts with a two-character set prefix. It is removed because ZXing
			// takes only the payload.
			dados = dados.substring(2);
		}
		
		Bitmap BARCODE;
		try {
			BARCODE = createBarcode(dados, TYPE, w, h, new EnumMap<>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		if(BARCODE == null) {
			return null;
		}

		// Reajuste de tamanho do codigo de barras
		final float MIN_SIZE = 0.80f;
		final float PX = 83.46457f;
		// Target width is largura times 0.80 times PX, rounded. For example, largura 2 gives
		// 133.54, which rounds to 134 pixels. The height stays at altura.
		int larg = Math.round((largura * MIN_SIZE * PX));

		// Redimensionamento do bitmap		
		long t = System.currentTimeMillis();
		Bitmap BARCODE_RESIZED = Bitmap.createScaledBitmap(BARCODE, larg, h, true);
		t = System.currentTimeMillis() - t;
		System.out.println("Tempo para redimensionar bitmap: " + t + " ms");

		return (BARCODE_RESIZED);
	}

	/**
	 * Like the Code 128 case of GetBarCodeBitmap, but it always strips the two-character prefix
	 * and takes its pixel width from Utilidades.larg2px using the stripped data.
	 */
	protected Bitmap GetCode128Bitmap(String dados, int altura, int largura){
		dados = dados.substring(2);
		Bitmap CODE128;
		try {
			CODE128 = createBarcode(dados, BarcodeFormat.CODE_128, DEFAULT_BARCODE_SIZE, altura,
					new EnumMap<>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		if(CODE128 == null) {
			return null;
		}

		// Converte de tamanho para Pixels
		int larg = Utilidades.larg2px(largura, dados);

		long t = System.currentTimeMillis();
		Bitmap CODE128_RESIZED = Bitmap.createScaledBitmap(CODE128, larg, altura, true);
		t = System.currentTimeMillis() - t;
		System.out.println("Tempo para redimensionar bitmap: " + t + " ms");

		return (CODE128_RESIZED);
	}

	// ##################################################################################### //
	// # Gera o bitmap a partir da classe MultiFormatWriter da biblioteca com.google.zxing, # //
	// # removendo as margens brancas                                                        # //
	// ##################################################################################### //
	private Bitmap createBarcode (String dados, BarcodeFormat tipo, int width, int height,
						   Map<EncodeHintType, Object> hints) throws WriterException {

		// Definicao de cores: foreground - BLACK; background - WHITE
		final int BLACK = 0xFF000000;
		final int WHITE = 0xFFFFFFFF;

		int 	mPixels[][];

		// Array 1D para gerar o bitmap depois (com a biblioteca android.graphics)
		int[] 	vPixels;

		// Definicao de character set: UTF-8
		if (hints != null) {
			// The caller's hint map is changed in place: UTF-8 encoding and a zero quiet zone are
			// added to whatever it already holds.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 0x00);                 // Removendo margem padrao
		}

		// Definicao da classe que ira (de fato) gerar os valores do codigo
		MultiFormatWriter multiWriter = new MultiFormatWriter();

		BitMatrix matrix;
		long t = System.currentTimeMillis();

		// An IllegalArgumentException becomes a null result. A WriterException propagates to the
		// caller, which also turns it into null.
		try {
			// Gerando o bitmatrix (que, depois, ira originar o bitmap)
			matrix = multiWriter.encode(dados, tipo, width, height, hints);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}


		// Dimensoes da matriz gerada
		width = matrix.getWidth();
		height = matrix.getHeight();

		t = System.currentTimeMillis() - t;

		long t2 = System.currentTimeMillis();
		// Converte o bitmatrix em uma matriz de cores
		mPixels = new int[height][width];
		// Set modules become opaque black and clear ones opaque white, in a row-major array
		// indexed as [y][x].
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				mPixels[y][x] = matrix.get(x, y) ? BLACK : WHITE;

			}
		}
		t2 = System.currentTimeMillis() - t2;

		// Identificando quais pixels nao sao (efetivamente) 'brancos' (ou seja, valores diferentes de -1)
		int minX = Integer.MAX_VALUE;
		int maxX = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = 0;

		long t3 = System.currentTimeMillis();
		for(int y = 0; y < height; y++){
			for(int x = 0; x < width; x++){
				if(mPixels[y][x] != WHITE){
					if(x < minX) {
						minX = x;
					}
					if(x > maxX) {
						maxX = x;
					}
					if(y < minY) {
						minY = y;
					}
					if(y > maxY) {
						maxY = y;
					}
				}
			}
		}

		t3 = System.currentTimeMillis() - t3;

		// Buscando a nova matriz de pixels a partir dos pontos iniciais obtidos acima
		width = maxX - minX + 1;
		height = maxY - minY + 1;

		long t4 = System.currentTimeMillis();
		// Localiza a submatriz (que ira originar o bitmap final)
		int i = 0;
		int mTrimmedPixels[][] = new int[height][width];
		for(int y = minY; y < maxY+1 && i < height; y++, i++){
			System.arraycopy(mPixels[y], minX, mTrimmedPixels[i], 0x00, width);
		}

		t4 = System.currentTimeMillis() - t4;

		long t5 = System.currentTimeMillis();
		// Converte a matriz 2D em um array unidimensional
		vPixels = new int[height * width];
		int offset;
		for (int y = 0; y < height; y++) {
			offset = y * width;
			System.arraycopy(mTrimmedPixels[y], 0x00, vPixels, offset, width);
		}

		t5 = System.currentTimeMillis() - t5;

		long t6 = System.currentTimeMillis();
		// Definicao do bitmap de saida (considerando um tom ARGB abrangente)
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// Passa os valores para a funcao de geracao do bitmap
		bitmap.setPixels(vPixels, 0x00, width, 0x00, 0x00, width, height);

		t6 = System.currentTimeMillis() - t6;

		// Stage timings are printed to standard output on every call.
		System.out.println("Tempo para codificar dados: "+t+" ms");
		System.out.println("Tempo para gerar matriz: "+t2+" ms");
		System.out.println("Tempo para varrer matriz: "+t3+" ms");
		System.out.println("Tempo para remover margens: "+t4+" ms");
		System.out.println("Tempo para gerar vetor: "+t5+" ms");
		System.out.println("Tempo para gerar bitmap: "+t6+" ms");
		System.out.println("Tempo total (createBarcode): "+(t+t2+t3+t4+t5+t6)+" ms");

		return (bitmap);
	}

	/**
	 * On the M8 it drops one leading and one trailing newline before sending; for example,
	 * "\nabc\n" becomes "abc" and "\n" becomes "". It delegates to the lambda from setImpTexto, so
	 * that must be set first.
	 */
	private int IImpressaoTexto(String dados){
		if (idImpressora == ID_M8) {
			if(dados.startsWith("\n")){
				dados = dados.substring(0x01);
			}
			if(dados.endsWith("\n")){
				dados = dados.substring(0x00, dados.length() - 0x01);
			}			
		}
		return getImpTexto().IImpressaoTexto(dados);
	}

	/**
	 * Picks the item-table legend. Bit 8 adds the item-number column, and bit 1 or bit 2 choose
	 * between a wider code column and a wider description column. The second legend line is the
	 * same in all cases.
	 */
	private char[] PreencheLegendaProduto(int param) {
		BitSet flags = new BitSet(16);
		flags = Utilidades.intToBits(param);
		String legenda;

		if (flags.get(8)) {
			if (flags.get(1)) {
				legenda = "N   C\u00f3digo        Descri\u00e7\u00e3o        \n             Qtde  UN   Vl Unit   Vl Total";
			} else {
				legenda = "N   C\u00f3digo  Descri\u00e7\u00e3o              \n             Qtde  UN   Vl Unit   Vl Total";
			}
		} else if (flags.get(2)) {
			if (flags.get(1)) {
				legenda = "C\u00f3digo        Descri\u00e7\u00e3o            \n             Qtde  UN   Vl Unit   Vl Total";
			} else {
				legenda = "C\u00f3digo  Descri\u00e7\u00e3o                  \n             Qtde  UN   Vl Unit   Vl Total";
			}
		} else if (flags.get(1)) {
			if (flags.get(2)) {
				legenda = "C\u00f3digo  Descri\u00e7\u00e3o                  \n             Qtde  UN   Vl Unit   Vl Total";
			} else {
				legenda = "C\u00f3digo        Descri\u00e7\u00e3o            \n             Qtde  UN   Vl Unit   Vl Total";
			}
		} else {
			legenda = "C\u00f3digo  Descri\u00e7\u00e3o                  \n             Qtde  UN   Vl Unit   Vl Total";
		}

		return(legenda.toCharArray());
	}

	/**
	 * SAT items print number, code and description, then a line with quantity, unit, unit price
	 * and gross value right-aligned to numColunaB, and the options are ignored. NFC-e items are
	 * laid out in fixed-width columns chosen by options bits 8, 1 and 2. Any other product type
	 * yields an empty array.
	 */
	private char[] PreencheLinhaProduto(ImplementacaoOBJXMLPRODUTO xmlProd, int param) {
		String result = "";

		if(xmlProd instanceof ImplementacaoOBJPRODUTOXMLSAT) {

			ImplementacaoOBJPRODUTOXMLSAT prod = (ImplementacaoOBJPRODUTOXMLSAT) xmlProd;
			result = prod.GetNItem() + " ";
			result += prod.GetCodProduto() + " " + prod.GetDescricao() + "\n";

			String aux = prod.GetQTD() + " " + prod.GetUnidadeMed() + " X " + prod.GetValorUnit();
			aux += " " + prod.GetValorBrutoProduto();
			result += Utilidades.rightJustified(aux, this.numColunaB, ' ', false);
			result += "\n";
			
			return (result.toCharArray());

		} else if(xmlProd instanceof ImplementacaoOBJPRODUTOXMLNFCE) {

			ImplementacaoOBJPRODUTOXMLNFCE prod = (ImplementacaoOBJPRODUTOXMLNFCE) xmlProd;

			String aux;
			double vl=0.0;
			int col_qtd;
			int col_unid, col_val, col_vlb;

			// Preenche corretamente os espacos tanto para cod_pr quanto para nItem
			BitSet flags = new BitSet(16);
			flags = Utilidades.intToBits(param);
			String aux1;
			// With bit 8, the item number is fitted to 3 characters. With bit 1 the code column
			// shows the EAN, or the product code when the EAN is "SEM GTIN". Column widths are 14
			// or 8 with bit 8, and 13 or 7 without it.
			if(flags.get(8)){
				if(flags.get(1)){
					aux1 = Utilidades.leftJustified(prod.GetNItem(), 3, ' ', true);
					if(!prod.GetEAN13().equals("SEM GTIN")){
						result = aux1 + " " + Utilidades.leftJustified(prod.GetEAN13(), 14, ' ', true);
					}else{
						result = aux1 + " " + Utilidades.leftJustified(prod.GetCodProduto(), 14, ' ', true);
					}
				}else{
					aux1 = Utilidades.leftJustified(prod.GetNItem(), 3, ' ', true);
					result = aux1 + " " + Utilidades.leftJustified(prod.GetCodProduto(), 8, ' ', true);
				}
			}else{
				if(flags.get(1)){
					if(!prod.GetEAN13().equals("SEM GTIN")){
						aux1 = Utilidades.leftJustified(prod.GetEAN13(), 13, ' ', true);
						result = aux1 + " ";

					}else{
						aux1 = Utilidades.leftJustified(prod.GetCodProduto(), 13, ' ', true);
						result = aux1 + " ";
					}
				}else{
					aux = Utilidades.leftJustified(prod.GetCodProduto(), 7, ' ', true);
					result = aux + " ";
				}
			}

			// Descricao do produto
			if(flags.get(8)){
				if(flags.get(1)){
					if(flags.get(2)){
						//			Descricao em linha propria, seguida de quebra.
						aux=prod.GetDescricao();
						aux=aux+"\n            ";
						result+=aux+" ";
						col_qtd = 5;
					}else{
						aux = Utilidades.leftJustified(prod.GetDescricao(), 23, ' ', true);
						result += aux + " ";						
						col_qtd = 7;						
					}
				}else if(flags.get(2)){
					aux=prod.GetDescricao();
					aux=aux+"\n            ";
					result+=aux+" ";
					col_qtd = 5;						
				}else{
					aux = Utilidades.leftJustified(prod.GetDescricao(), 29, ' ', true);
					result += aux + " ";											
					col_qtd = 7;													
				}
			}else if(flags.get(2)){
				aux=prod.GetDescricao();
				aux=aux+"\n            ";
				result+=aux+" ";
				col_qtd = 5;
			}else{
				if(flags.get(1)){
					aux = Utilidades.leftJustified(prod.GetDescricao(), 27, ' ', true);
				}else{
					aux = Utilidades.leftJustified(prod.GetDescricao(), 33, ' ', true);
				}
				result += aux + " ";

				//			Quantidade e valores na linha seguinte.
				result += "\n             ";

				col_qtd = 5;
			}

			// Ajuste das tabulacoes entre a Descricao e a Quantidade
			if(col_qtd == 7){
				result += "           ";
			}			
            
			// Tamanho padrao para as posicoes de cada coluna
			col_unid = 3;
			col_val = 9;
			col_vlb = 10;

			// The quantity uses a comma as decimal separator and is right-aligned in col_qtd. The
			// unit is left-aligned in 3.
			aux = prod.GetQTD();
			aux=aux.replace(".", ",");
			aux = Utilidades.rightJustified(aux, col_qtd, ' ', true);
			result = result + aux + " ";			
			aux = prod.GetUnidadeMed();
			result = result + Utilidades.leftJustified(aux, col_unid, ' ', true);
			// An unparseable unit price prints a stack trace, and the price is printed as a
			// formatted zero.
			try {
				vl = Double.parseDouble(prod.GetValorUnit());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			aux = Utilidades.numFmt(vl);
			aux = FormatarMoeda(aux);
			aux = Utilidades.rightJustified(aux, col_val, ' ', true);
			result += aux+ " ";			
			// The gross value is formatted from its string as given, without parsing, and
			// right-aligned in 10.
			aux = prod.GetValorBrutoProduto();
			aux = FormatarMoeda(aux);
			aux = Utilidades.rightJustified(aux, col_vlb, ' ', true);
			result += aux + "\n";			

			return(result.toCharArray());
		}
		
		return (result.toCharArray());
	}

	/**
	 * Turns a dot-decimal amount into Brazilian notation: the decimal dot becomes a comma, and
	 * thousand dots are inserted as the string grows. For example, "1234.56" becomes "1.234,56"
	 * and "1234567.89" becomes "1.234.567,89". A null input yields "".
	 */
	private String FormatarMoeda(String moeda){

		if (moeda == null) {
			return "";
		}

		String mani = moeda;
		mani = mani.replace('.', ',');

		// After the first insertion the length grows by one, so the second check at 10 sees the
		// updated length and places the millions dot.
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
	
	/**
	 * Sends the horizontal page-mode position command followed by the xl and xh bytes, then the
	 * vertical one followed by yl and yh. Each int is cast to a byte, so only its low 8 bits are
	 * sent.
	 */
	private void DefinePosicaoImpressaoMP(int xl, int xh, int yl, int yh){
		byte[] cmd1 = new byte[2];
		byte[] cmd2 = new byte[2];
		
		cmd1[0]=(byte)xl;
		cmd1[1]=(byte)xh;
		cmd2[0]=(byte)yl;
		cmd2[1]=(byte)yh;
					
		con.Escrever(ESCPOS.DEF_POS_HORIZONTAL_MODO_PAGINA);
		con.Escrever(cmd1);
		con.Escrever(ESCPOS.DEF_POS_VERTICAL_MODO_PAGINA);
		con.Escrever(cmd2);		
	}
}
