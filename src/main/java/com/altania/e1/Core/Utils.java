/*
 * Handles kiosk-style lockdown of the device and draws barcodes as bitmaps. The lockdown calls
 * read system properties through reflection to tell the device model apart. They then act by one
 * of three routes: the hidden StatusBarManager hideBars method, broadcasts of custom intents, or
 * boolean setters on a system object found under the name "mdmservice". The barcode methods choose
 * a ZXing format and hints and all go through createBarcode, which encodes the data, crops the
 * result to its black pixels and builds an ARGB bitmap; three of them then rescale that bitmap.
 * All instances share one static keyguard lock.
 */
package com.altania.e1.Core;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

public class Utils {



	/**
	 * Set once by the constructor and never null afterwards; used to get system services and to
	 * send every broadcast.
	 */
	private Context mContext;
	private static final String TAG = "UTILS KIOSK";
	/**
	 * mKeyguardLock is static and made by the first Utils instance, so a later instance re-enables
	 * the keyguard that an earlier one disabled.
	 */
	private static KeyguardManager.KeyguardLock mKeyguardLock;

	private static final String STATUS_BAR_VISIBLE = "android.intent.action.STATUS_BAR_VISIBLE";
	private static final String STATUS_BAR_GONE = "android.intent.action.STATUS_BAR_GONE";
	private static final String NAVIGATION_BAR_VISIBLE = "android.intent.action.NAVIGATION_BAR_VISIBLE";
	private static final String NAVIGATION_BAR_GONE = "android.intent.action.NAVIGATION_BAR_GONE";
	private static final String XC_ACTION_POWER_KEY_ENABLE = "android.intent.action.ACTION_POWER_KEY_ENABLE";

	/**
	 * Compared with the ro.wp.product.model property, while the next two constants are compared
	 * with ro.product.device.
	 */
	private static final String EP5855 = "Q2";

	private static final String MINIPDV_M10      = "Pace_2_Lite";
	private static final String M11PRO   = "HM-1005";

    /**
     * Rejects a null context, because every later call goes through mContext. The shared keyguard
     * lock is created only when it does not exist yet and a KeyguardManager is available.
     */
    public Utils(Context context) {
				if(context == null){
			throw new IllegalArgumentException("Context não pode ser null!");
		}

		this.mContext = context;

		KeyguardManager mKeyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);

		if (mKeyguardManager != null) {
			if (mKeyguardLock == null) mKeyguardLock = mKeyguardManager.newKeyguardLock("lock");
		} else {
			Log.w(TAG, "KeyguardManager não disponível neste dispositivo");
		}
    }

	/**
	 * true re-enables the keyguard and false disables it, both through the shared static lock.
	 * This needs mKeyguardLock to have been created by some earlier constructor call.
	 */
	private void TelaBloqueio(boolean habilita) {
		if (habilita) {
			mKeyguardLock.reenableKeyguard();
		} else {
			mKeyguardLock.disableKeyguard();
		}
	}

	@SuppressLint("WrongConstant")
	private Object getMdmObject() {
		// The service is looked up by a non-standard name, which is why the lint warning is
		// suppressed. It returns null on devices that lack the service, and setFeature checks for
		// that.
		Object mdm = mContext.getSystemService("mdmservice");
		if (mdm == null) {
			Log.w(TAG, "MDM Service não disponível neste dispositivo");
		}
		return mdm;
	}

	public void desabilitaBarraStatus() throws Exception {


		// The ro.wp.product.model check comes first because it reads a different property from the
		// two checks after it. Models matching none of the three branches get a checked Exception.
		if (getProperty("ro.wp.product.model", "").trim().equals(EP5855)) {
			setBarStatus(1);
		} else if (getProperty("ro.product.device","").trim().equals(MINIPDV_M10)) {
			// On this model the keyguard is disabled before the status bar broadcast;
			// habilitaBarraStatus does the reverse, re-enabling it before showing the bar.
			TelaBloqueio(false);
			sendBroadcast(STATUS_BAR_GONE);
		} else  if (getProperty("ro.product.device","").trim().equals(M11PRO)){
			disableStatusBar();
		}  else {
			throw new Exception("Dispositivo não suportado");
		}
	}

	public void habilitaBarraStatus() throws Exception {

		if (getProperty("ro.wp.product.model", "").trim().equals(EP5855)) {
			setBarStatus(0);
		} else if (getProperty("ro.product.device","").trim().equals(MINIPDV_M10)) {
			TelaBloqueio(true);
			sendBroadcast(STATUS_BAR_VISIBLE);
		} else if (getProperty("ro.product.device","").trim().equals(M11PRO)){
			enableStatusBar();
		} else {
			throw new Exception("Dispositivo não suportado");
		}
	}

	public void desabilitaBarraNavegacao() throws Exception {

		// Only two models are handled here, so the model matched by EP5855 in the status bar
		// methods throws in both navigation bar methods.
		if (getProperty("ro.product.device", "").trim().equals(MINIPDV_M10)) {
			sendBroadcast(NAVIGATION_BAR_GONE);
		} else if (getProperty("ro.product.device", "").trim().equals(M11PRO)){
			disableBackButton();
			disableHomeButton();
			disableTaskButton();
		} else {
			throw new Exception("Dispositivo não suportado");
		}

	}

	public void habilitaBarraNavegacao() throws Exception {

		if (getProperty("ro.product.device", "").trim().equals(MINIPDV_M10)) {
			sendBroadcast(NAVIGATION_BAR_VISIBLE);
		} else if (getProperty("ro.product.device", "").trim().equals(M11PRO)){
			enableBackButton();
			enableHomeButton();
			enableTaskButton();
		} else {
			throw new Exception("Dispositivo não suportado");
		}
	}

    public void desabilitaBotaoPower() {
	// Every device that is not M11PRO, unknown ones included, falls to the broadcast branch, so
	// this method never throws for an unsupported model.
	if (getProperty("ro.product.device", "").trim().equals(M11PRO)){
		disablePowerKey();
	} else {
		setDisable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
	}
}

    public void habilitaBotaoPower() {
	if (getProperty("ro.product.device", "").trim().equals(M11PRO)){
		enablePowerKey();
	} else {
		setEnable(XC_ACTION_POWER_KEY_ENABLE, "powerkey");
	}
}

    public String obtemVersaoFirmware() {

	// Returns an empty string when the property is absent or the reflective read fails.
	String ver = getProperty("ro.product.version","");
	return ver;
}

    public String obtemNumeroSerie() {

	String ver = getProperty("ro.serialno","");
	return ver;
}

    /**
     * Calls the hidden StatusBarManager.hideBars(int) by reflection; callers pass 1 to hide and 0
     * to show. The four reflection exceptions are printed and swallowed, so the caller sees no
     * failure.
     */
    private void setBarStatus(int args) {
	Object service;
	try {
	    service = mContext.getSystemService("statusbar");
	    Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	    Method expand = statusbarManager.getMethod("hideBars", new Class[] { int.class });
	    expand.invoke(service, new Object[] { args });
	} catch (ClassNotFoundException e) {
	    
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    
	    e.printStackTrace();
	} catch (NoSuchMethodException e) {
	    
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    
	    e.printStackTrace();
	}
    }

    private void sendBroadcast(String action) {
	Intent it = new Intent(action);
	mContext.sendBroadcast(it);
    }

    /**
     * Reads android.os.SystemProperties.get(key, default) by reflection. On any exception the
     * trace is printed and defaultValue is returned; other Throwables are dropped silently, also
     * returning defaultValue.
     */
    private static String getProperty(String key, String defaultValue) {
	String value = defaultValue;
	try {
	    Class<?> c = Class.forName("android.os.SystemProperties");
	    Method get = c.getMethod("get", new Class[] { String.class, String.class });
	    // get is static, so the receiver passed to invoke is ignored.
	    value = (String) (get.invoke(c, new Object[] { key, defaultValue }));
	} catch (Exception e) {
	    
	    e.printStackTrace();
	} catch (Throwable th) {

	}

	return value;
    }

    /**
     * Sends the action with the given extra set to 1; setDisable sends the same intent with the
     * extra set to 0.
     */
    private void setEnable(String action, String key) {
	Intent it = new Intent(action);
	it.addFlags(0x01000000);
	it.putExtra(key, 1);
	mContext.sendBroadcast(it);
    }

    private void setDisable(String action, String key) {
	Intent it = new Intent(action);
	it.addFlags(0x01000000);
	it.putExtra(key, 0);
	mContext.sendBroadcast(it);
    }

	/******************************************************************
	 *                  Funcionalidades de kiosk mode                 *
	 ******************************************************************/

	private void disableBackButton() {
		// Each pair below names one boolean setter on the MDM object; passing true disables that
		// feature and passing false enables it again.
		setFeature("setBackButtonDisabled", true);
	}

	private void enableBackButton() {
		setFeature("setBackButtonDisabled", false);
	}

	private void disableHomeButton() {
		setFeature("setHomeButtonDisabled", true);
	}

	private void enableHomeButton() {
		setFeature("setHomeButtonDisabled", false);
	}

	private void disableTaskButton() {
		setFeature("setTaskButtonDisabled", true);
	}

	private void enableTaskButton() {
		setFeature("setTaskButtonDisabled", false);
	}

	private void disableStatusBar() {
		setFeature("setStatusBarExpandPanelDisabled", true);
	}

	private void enableStatusBar() {
		setFeature("setStatusBarExpandPanelDisabled", false);
	}

	private void disablePowerKey() {
		setFeature("setPowerKeyDisabled", true);
	}

	private void enablePowerKey() {
		setFeature("setPowerKeyDisabled", false);
	}

	/**
	 * Método genérico para invocar métodos de configuração do MDM
	 */
	private void setFeature(String methodName, boolean disabled) {
		try {
			Object mdm = getMdmObject();
			if (mdm == null) {
				Log.e(TAG, "MDM não inicializado");
				return;
			}

			Class<?> mdmClass = mdm.getClass();
			// getMethod finds only public methods, and Boolean.TYPE matches a primitive boolean
			// parameter, not Boolean.
			Method method = mdmClass.getMethod(methodName, Boolean.TYPE);
			method.invoke(mdm, disabled);

			Log.i(TAG, methodName + " -> " + disabled);

		} catch (NoSuchMethodException e) {
			Log.e(TAG, "Método não encontrado: " + methodName, e);
		} catch (Exception e) {
			Log.e(TAG, "Erro ao definir " + methodName, e);
		}
	}

    protected Bitmap GetQRCodeBitmap(String dados, int tamanho, int nivelCorrecao) {

		ErrorCorrectionLevel errCorLvl = ErrorCorrectionLevel.L;
				// The cases are character constants, so nivelCorrecao must be a digit's character
				// code: 49 ('1') gives M, while any value outside '0' to '3' keeps the default L.
				switch (nivelCorrecao) {
					case '0': errCorLvl = ErrorCorrectionLevel.L; break;
				case '1': errCorLvl = ErrorCorrectionLevel.M; break;
				case '2': errCorLvl = ErrorCorrectionLevel.Q; break;
				case '3': errCorLvl = ErrorCorrectionLevel.H; break;
		}

		Bitmap QRCODE;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.ERROR_CORRECTION, errCorLvl);

		try {
			// The side length in pixels comes from Utilidades.tam2px, and the same value is used
			// for width and height. After createBarcode crops the margin, the bitmap can be
			// smaller than this.
			int px = Utilidades.tam2px(tamanho,dados);
			QRCODE = createBarcode(dados, BarcodeFormat.QR_CODE, px, px, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		return QRCODE;

    }

    protected Bitmap GetPDF417Bitmap(int numCols, int numRows, int width, int height, int errCorLvl, int options, String dados) {

		// Zero for either count is replaced by 2. A negative width or height returns null without
		// encoding anything.
		if (numCols == 0) numCols = 2;
		if (numRows == 0) numRows = 2;
		
		if (width < 0) return null;
		if (height < 0) return null;
		
		Bitmap PDF417;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// Dimensions takes minimum columns, maximum columns, minimum rows and maximum rows, so the
		// counts given here act as minimums with fixed caps of 30 columns and 90 rows.
		hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(numCols, 30, numRows, 90));
		// errCorLvl is a digit's character code, and subtracting 48 gives its numeric value: 50
		// ('2') becomes 2.
		hints.put(EncodeHintType.ERROR_CORRECTION, errCorLvl-48);
		// Compact PDF417 is used only when options is exactly 1.
		hints.put(EncodeHintType.PDF417_COMPACT, options == 1);
		
		try {
			PDF417 = createBarcode(dados, BarcodeFormat.PDF_417, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}


		return PDF417;
	}

    public static Bitmap GetBarCodeBitmap(int tipo, String dados, int altura, int largura) {

		Log.i("DADO QRCODE","DADOs"+dados);
		BarcodeFormat TYPE = BarcodeFormat.UPC_A;

		// Codes 0 to 8 choose a format; any other code keeps UPC_A.
		switch (tipo) {
		case 0: TYPE = BarcodeFormat.UPC_A; break;
		case 1: TYPE = BarcodeFormat.UPC_E; break;
		case 2: TYPE = BarcodeFormat.EAN_13; break;
		case 3: TYPE = BarcodeFormat.EAN_8; break;
		case 4: TYPE = BarcodeFormat.CODE_39; break;
		case 5: TYPE = BarcodeFormat.ITF; break;
		case 6: TYPE = BarcodeFormat.CODABAR; break;
		case 7: TYPE = BarcodeFormat.CODE_93; break;
		case 8: TYPE = BarcodeFormat.CODE_128; break;
		}

		if (tipo == 8) {
			// For CODE_128 the first two characters are dropped before encoding. Data shorter than
			// two characters throws StringIndexOutOfBoundsException.
			dados = dados.substring(2);
		}

		Bitmap BARCODE;
		try {
			// Encoded at a fixed width of 1000 and then rescaled, so the final width depends only
			// on largura.
			BARCODE = createBarcode(dados, TYPE, 1000, altura, new EnumMap<EncodeHintType, Object>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}

		if (BARCODE == null) return null;

		final float MIN_SIZE = (float)0.8;
		final float PX = (float)83.46457;
		// For example, largura 2 gives 2 × 0.8 × 83.46457 = 133.54, which rounds to 134 pixels.
		int larg = Math.round(largura * MIN_SIZE * PX);

		// Redimensiona o BITMAP
		long dtr = System.currentTimeMillis();
		// The height is forced back to altura, because cropping in createBarcode can change the
		// encoded height.
		Bitmap BARCODE_RESIZED = Bitmap.createScaledBitmap(BARCODE, larg, altura, true);
		dtr = System.currentTimeMillis() - dtr;
		System.out.println("Tempo para redimensionar bitmap: " + dtr + " ms");
		
		return BARCODE_RESIZED;
	}

    public static Bitmap GetCode128Bitmap(String dados, int altura, int largura) {
		
		// Always drops two characters, whatever the data holds; the width below is computed from
		// the shortened data.
		dados = dados.substring(2); // Retira o prefixo de dois caracteres
		
		Bitmap CODE128;
		try {
			CODE128 = createBarcode(dados, BarcodeFormat.CODE_128, 1000, altura, new EnumMap<EncodeHintType, Object>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		
		if (CODE128 == null) return null;
		
		int larg = Utilidades.larg2px(largura, dados);
	
		// Redimensiona o BITMAP
		long dtr = System.currentTimeMillis();
		Bitmap CODE128_RESIZED = Bitmap.createScaledBitmap(CODE128, larg, altura, true);
		dtr = System.currentTimeMillis() - dtr;
		System.out.println("Tempo para redimensionar bitmap: " + dtr + " ms");
		
		return CODE128_RESIZED;
	}
	
	public static Bitmap GetCodeFullBitmap(int tipo, String dados, int altura, int largura) {

		BarcodeFormat TYPE = BarcodeFormat.UPC_A;

		switch (tipo) {
		case 0: TYPE = BarcodeFormat.UPC_A; break;
		case 1: TYPE = BarcodeFormat.UPC_E; break;
		case 2: TYPE = BarcodeFormat.EAN_13; break;
		case 3: TYPE = BarcodeFormat.EAN_8; break;
		case 4: TYPE = BarcodeFormat.CODE_39; break;
		case 5: TYPE = BarcodeFormat.ITF; break;
		case 6: TYPE = BarcodeFormat.CODABAR; break;
		case 7: TYPE = BarcodeFormat.CODE_93; break;
		case 8: TYPE = BarcodeFormat.CODE_128; break;
		}

		int alturaTot = altura;

		if (tipo == 8) {
			dados = dados.substring(2);
			// The extra 170 is applied both to the encode height and to the final scaled height,
			// but only for CODE_128.
			alturaTot += 170;
		}

		Bitmap CODE128;
		try {
			CODE128 = createBarcode(dados, TYPE, 1000, alturaTot, new EnumMap<EncodeHintType, Object>(EncodeHintType.class));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		
		if (CODE128 == null) return null;
		
		int larg = Utilidades.larg2px(largura, dados);
	
		// Redimensiona o BITMAP
		long dtr = System.currentTimeMillis();
		Bitmap CODE128_RESIZED = Bitmap.createScaledBitmap(CODE128, larg, alturaTot, true);
		dtr = System.currentTimeMillis() - dtr;
		System.out.println("Tempo para redimensionar bitmap: " + dtr + " ms");
		
		return CODE128_RESIZED;
	}

    /**
     * Returns null when ZXing rejects the data with IllegalArgumentException, and callers check
     * for that; a WriterException is passed on to them. Non-null hints are changed in place.
     */
    private static Bitmap createBarcode(String dados, BarcodeFormat tipo, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {

		final int BLACK = 0xFF000000;
		final int WHITE = 0xFFFFFFFF;

		if (hints != null) {
			// UTF-8 and a zero margin are added to the caller's map, overwriting any values
			// already there for these two keys.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 0); // Retira a borda de silêncio
		}

		BitMatrix matrix;
		long dte = System.currentTimeMillis(); // Codificando os dados
		try {
			matrix = new MultiFormatWriter().encode(dados, tipo,
					width, height, hints);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		dte = System.currentTimeMillis() - dte;

		// ZXing may return a matrix larger than requested, so the real dimensions replace the
		// requested ones.
		width = matrix.getWidth();
		height = matrix.getHeight();

		long dtm = System.currentTimeMillis();
		int[][] mPixels = new int[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				mPixels[y][x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		dtm = System.currentTimeMillis() - dtm;

		int minX = Integer.MAX_VALUE;
		int maxX = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = 0;

		long dtp = System.currentTimeMillis();
		// Varre a matriz buscando os limites dos pixels pretos
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (mPixels[y][x] != WHITE) {
					if (x < minX) minX = x;
					if (x > maxX) maxX = x;
					if (y < minY) minY = y;
					if (y > maxY) maxY = y;
				}
			}
		}
		dtp = System.currentTimeMillis() - dtp;
		
		// Tamanho do código de barras recortado a partir do bitmap gerado pelo zxing core
		width = maxX - minX + 1; // Largura do código de barras
		height = maxY - minY + 1; // Altura do código de barras

		long dtr = System.currentTimeMillis();
		int[][] mTrimmedPixels = new int[height][width];
		// Copia a região recortada para a nova matriz
		for (int y = minY, i = 0; y < maxY + 1 && i < height; y++, i++) {
			System.arraycopy(mPixels[y], minX, mTrimmedPixels[i], 0, width);
		}
		dtr = System.currentTimeMillis() - dtr;

		long dtv = System.currentTimeMillis(); // Montando o vetor de pixels
		// Flattens the rows in row-major order, so the pixel at (x, y) lands at index y × width +
		// x, the layout setPixels expects with a stride of width.
		int[] vPixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			System.arraycopy(mTrimmedPixels[y], 0, vPixels, offset, width);
		}
		dtv = System.currentTimeMillis() - dtv;

		long dtb = System.currentTimeMillis(); // Criando e definindo o bitmap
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


}
