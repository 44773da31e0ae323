package com.tortelio.salud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start of the app under Robolectric, its host here; no test. Like a launcher, it opens the
 * activity that the manifest gives for MAIN/LAUNCHER, brings it to resumed and writes a picture
 * of its window to target/inicio.png. Run it with: mvn test -Dtest=ArrancarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrancarApp {

    @Test
    public void arrancar() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(contexto.getPackageName());
        ActivityInfo actividad = contexto.getPackageManager().resolveActivity(lanzador, 0).activityInfo;
        lanzador.setClassName(actividad.packageName, actividad.name);

        Activity activity = Robolectric.buildActivity(
                Class.forName(actividad.name).asSubclass(Activity.class), lanzador).setup().get();

        View ventana = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla de inicio: " + actividad.name + " -> target/inicio.png");
    }
}
