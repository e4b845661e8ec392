/*
 * Shared helpers that the model classes inherit, mainly convertNullToString, plus static file,
 * number and image utilities. Paths come from getDiretorio, which reads the Context kept in
 * ParamSingleton, so that Context must be set before the path, vibration or database helpers run.
 * Images pass through handleSamplingAndRotationBitmap, which decodes bounds, picks a sample size,
 * decodes and then turns the bitmap to match its EXIF orientation.
 */
package com.syvelia.wageentrega.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Classe com metodos diversos
 */

public class Diversos {

    /**
     * Taken once when the class loads; getDiretorio fetches it again, and vibrar reads the Context
     * from it.
     */
    private static ParamSingleton sing = ParamSingleton.getInstance();

    /**
     * Each constant carries a lowercase text value, for example VENDA gives "venda" from getValor.
     */
    public enum TipoMovimento {
        VENDA("venda"),
        ORCAMENTO("orcamento");

        private final String pValor;
        TipoMovimento(String pValorOpcao) {
            this.pValor = pValorOpcao;
        }
        public String getValor() {
            return pValor;
        }
    }

    /**
     * Appends one line to wage_entrega/log.txt on the storage root. The file is always closed and
     * every exception is swallowed, so logging never interrupts the caller and a missing directory
     * just loses the line.
     */
    public static void log(String texto){
        File file = new File(Environment.getExternalStorageDirectory(), "/wage_entrega/log.txt");
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            fos.write((texto+"\n").getBytes());
            fos.flush();
        } catch (Exception e){}
    }

    /**
     * Instance method, which is why the models extend this class to use it.
     */
    public String convertNullToString(String pValue) {
        if(pValue == null) {
            return "";
        } else {
            return pValue;
        }
    }

    /**
     * A file is removed when its name ends with ext and either starts with ini or ini is empty.
     * Example: ext ".jpg" and ini "123" removes "123_a.jpg" but keeps "9_a.jpg"; an empty ini
     * removes every ".jpg". A missing directory returns at once.
     */
    public static void deleteFiles(String dirPath, String ext, String ini) {
        File dir = new File(dirPath);

        if  (  !dir.exists() )
        {
            return;
        }
        File[] fList = dir.listFiles();
        for (File f : fList) {
            if(f.getName().endsWith(ext) && ( f.getName().startsWith(ini) || ini.isEmpty() ) ) {
                f.delete();
            }
        }
    }

    /**
     * Returns true whenever no exception is thrown, whether the file existed or not; the result of
     * delete is not checked.
     */
    public static boolean removerFile(String pFile ) {
        try {
            File removeFile = new File(pFile);
            if ( removeFile.exists() ) {
                removeFile.delete();
            }
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Needs ParamSingleton's Context to be set already, since the vibrator service is looked up
     * through it.
     */
    public static void vibrar( Integer millisegundos ) {
        Vibrator vibrator = (Vibrator) sing.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisegundos.intValue());
    }

    /**
     * From Android 11 (API 30) on it uses the app's own external files folder, and before that the
     * shared storage root. The first branch dereferences the singleton's Context, so setContext
     * must have run.
     */
    public static String getDiretorio() {
        String sDir;
        sing = ParamSingleton.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sDir = sing.getContext().getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        } else {
            sDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sDir;
    }

    /**
     * Deletes wage_entrega/dados.db under getDiretorio if present; any failure is rethrown as an
     * unchecked RuntimeException wrapping the cause.
     */
    public static void apagarbanco( ) throws IOException {
        try {
            File direct = new File(getDiretorio(), "/wage_entrega/dados.db");
            if(direct.exists()) {
                direct.delete();
            }
        } catch ( Exception e ) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes the base folder and its fotos folder under getDiretorio, with any missing parents.
     * A failure is written to the log with its message.
     */
    public void verificaDiretorio() throws IOException {
        try {
            File direct = new File(getDiretorio(), "/wage_entrega/");
            if(!direct.exists()) {
                direct.mkdirs();
            }
            File directFoto = new File(getDiretorio(), "/wage_entrega/fotos/");
            if(!directFoto.exists()) {
                directFoto.mkdirs();
            }
        } catch ( Exception e ) {
            log("Metodo: verificaDiretorio - Erro:" + e.getMessage());
        }
    }

    /**
     * Ends with a slash, so callers append only the file name.
     */
    public static String getPathFotos() {
        return getDiretorio() + "/wage_entrega/fotos/";
    }

    /**
     * Truncates to two decimals in plain notation, with no rounding. Examples: 1.5f gives "1.50",
     * 3.14159f gives "3.14" and 1.0E7f gives "10000000.00".
     */
    public static String convertFloatToStringPadrao( float pPreco ) {
        return new BigDecimal(String.valueOf(pPreco)).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Always builds the pattern "0.0000" and formats with the default locale, whose separator may
     * be a comma. trocaVirgulaPonto makes it a dot so the split works, and the result is rebuilt
     * with a comma. Example: 1.5f gives "1.5000", returned as "1,5000".
     */
    public static String convertFloatToStringDecimal( float pPreco ) {
        Integer casasDecimais = 4;
        String formato  = "0.";
        if ( casasDecimais > 2 ) {
            for(int i=1; i <= casasDecimais; i++) {
                formato = formato + "0";
            }
        } else {
            formato = "0.00";
        }
        DecimalFormat fmt = new DecimalFormat(formato);
        String valorFormatado = fmt.format(pPreco);
        String[] part = trocaVirgulaPonto (valorFormatado).split("[.]");
        String preco = part[0] + ",";
        for (int i = 0; i < casasDecimais; i++){
            preco += part[1].charAt(i);
        }
        return preco;
    }

    /**
     * Counts the characters after the last dot. Example: "12.345" gives 3, "1.2.34" gives 2
     * because later dots overwrite the count, and text with no dot gives 0.
     */
    public static Integer verificaCasasDecimais (String texto) {
        Integer qtdDecimal = 0;
        for(int i = 0 ; i < texto.length() ; i++) {
            String caractere = String.valueOf(texto.charAt(i));
            if ( caractere.trim().equals(".")) {
                qtdDecimal = texto.length()-1-i;
            }
        }
        return qtdDecimal;
    }

    /**
     * Troca virgula por ponto em string decimal e retorna string decimal modificada
     */
    public static String trocaVirgulaPonto(String texto) {
        String strNew = "";
        for (int i = 0; i < texto.length(); i++) {
            String caractere = String.valueOf(texto.charAt(i));
            if (caractere.trim().equals(",")) {
                strNew += ".";
            } else {
                strNew += caractere;
            }
        }
        return strNew;
    }

    /**
     * First decodes only the bounds (no pixels) to learn the size, then reopens the stream because
     * the first read used it up. The required size passed in is the image's own size, so
     * calculateInSampleSize returns 1 and the bitmap is decoded at full size, then rotated by
     * EXIF.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        int MAX_HEIGHT = options.outHeight;
        int MAX_WIDTH = options.outWidth;
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        img = rotateImageIfRequired(img, selectedImage);
        return img;
    }

    /**
     * Takes the smaller rounded ratio, then raises it until the sampled pixel count is at most
     * twice the requested one. Example: 4000x3000 wanted as 1000x750 gives ratios 4 and 4;
     * 12,000,000/16 = 750,000 is within the 1,500,000 cap, so 4 stays.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the EXIF orientation from the Uri's path; 90, 180 and 270 are turned, and every other
     * value, including mirrored ones, returns the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImage.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }

    }

    /**
     * Recycles the input, so callers must use only the returned bitmap afterwards.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }


}
