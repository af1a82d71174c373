/*
 * Builds a fixed list of ten asset-backed brushes once per process and hands them out by position.
 * getInstance creates the single instance on its first call with the context passed then, and
 * later calls ignore their context argument. createBrush fills each Brush with that stored
 * context, the asset path, its sprite-grid spans, a random flag, a scale and a speed.
 */
package com.cytebex.scholarsphoto.MagicBursh;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BrushRepository {

    /**
     * Filled only by the constructor, in the order below, so index 0 is za_brr1.png and index 9 is
     * za_brr10.png.
     */
    List<Brush> brushes = new ArrayList<>();
    private Context context;

    private BrushRepository(Context context){
        this.context = context;

        // Arguments go to createBrush as spanY then spanX, so za_brr1 is spanY 2 by spanX 3,
        // giving Particle 6 frames to pick from.
        brushes.add(createBrush("za_broshes/za_brr1.png", 2, 3, true, 0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr2.png" ,2, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr3.png" ,1, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr4.png" ,1, 3, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr5.png" ,2, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr6.png" ,2, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr7.png" ,2, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr8.png" ,2, 2, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr9.png" ,1, 3, true,  0.15f, 120));
        brushes.add(createBrush("za_broshes/za_brr10.png" ,2, 2, true, 0.15f, 120));


    }

    /**
     * No range check: any index outside 0 to 9 makes the list throw IndexOutOfBoundsException.
     */
    public Brush getBrush (int index){
        return  brushes.get(index);
    }

    private static BrushRepository instance;

    public static BrushRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BrushRepository(context);
        }

        return instance;
    }

    protected Brush createBrush(String file, int spanY, int spanX, boolean isRandom, float scale, int speed) {
        Brush brush = new Brush();

        brush.setContext(context);
        brush.setKind(Brush.Kind.ASSET);
        brush.setFilePath(file);
        brush.setSpanY(spanY);
        brush.setSpanX(spanX);
        brush.setRandom(isRandom);
        brush.setScale(scale);
        brush.setSpeed(speed);

        return brush;
    }
}
