package fz.com.fati.makeup.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionRequest {

    private static String[] PERMISSAO_LEITURA = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static String[] PERMISSAO_ESCRITA = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Verifica se o app tem permissao para ler os arquivos do SD Card
     *
     * @param activity   activity para verificar a permissao
     * @param idCallback ID que sera utilizado para verificacao de retorno da solicitacao de autoriazao
     * @return true caso já tenha a autorizcao, false caso ainda nao tenha.
     * Caso nao tenho sera feito a solicitcao ao usuário
     */
    public static boolean verifyPermissaoLeitura(Activity activity, int idCallback) {

        // Below Android 6.0 the permission is granted at install time, so true is returned without
        // a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            System.out.println("PermissionRequest.verifyPermissaoLeitura " + permissionCheck);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request runs asynchronously. The result arrives in the activity's
                // onRequestPermissionsResult with idCallback, so the caller must retry from there.
                ActivityCompat.requestPermissions(activity, PERMISSAO_LEITURA, idCallback);
                return false;
            }
        }

        return true;
    }

    /**
     * Verifica se o app tem permissao para escrever nos arquivos do SD Card
     *
     * @param parent     activity para verificar a permissao
     * @param idCallback ID que sera utilizado para verificacao de retorno da solicitacao de autoriazao
     * @return true caso já tenha a autorizcao, false caso ainda nao tenha.
     * Caso nao tenho sera feito a solicitcao ao usuário
     */
    public static boolean verifyPermissaoEscrita(Activity parent, int idCallback) {

        // Permissions are checked at runtime only from Android 6.0. Earlier versions always return
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(parent, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // false means a request is now pending. The caller must wait for the permission
                // result matching idCallback before writing.
                ActivityCompat.requestPermissions(parent, PERMISSAO_ESCRITA, idCallback);
                return false;
            }
        }

        return true;
    }
}
