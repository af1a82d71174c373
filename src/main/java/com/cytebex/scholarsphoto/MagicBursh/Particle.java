/*
 * Holds one brush stamp's position plus a look picked at construction: a frame from the brush's
 * spanX by spanY sprite grid, a tilt and a mirror flag, with styleId taken from
 * SeedProvider.next().
 */
package com.cytebex.scholarsphoto.MagicBursh;

import java.util.Random;

public class Particle {
    public float posX;
    public float posY;

    public int styleId = SeedProvider.next();

    public int angle;
    public int frameIndex;
    public int mirrored;

    public Particle(float posX, float posY, Brush brush) {
        this.posX = posX;
        this.posY = posY;

        Random random = new Random();
        // random frame inside the brush sprite grid
        frameIndex = random.nextInt(brush.getSpanX() * brush.getSpanY());

        // Range is 0 to 44 inclusive; mirrored below is 0 or 1.
        angle = random.nextInt(45);

        mirrored = random.nextInt(2);
    }
}
