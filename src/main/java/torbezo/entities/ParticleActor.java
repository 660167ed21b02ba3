/*
 * Scene2D actor that plays a particle effect loaded from the internal "other/" folder at its own
 * position, with a fixed 32 by 32 rectangle tracking the same corner.
 */
package torbezo.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {

    ParticleEffect particleEffect;
    float delta;
    Rectangle bounds;
    String particlePath;

    public ParticleActor (float x,float y,String particlePath) {
        setX(x);
        setY(y);
        this.particlePath=particlePath;
        show();
    }

    public void show () {
        particleEffect = new ParticleEffect ();
        // Both the effect file and its image directory resolve under "other/".
        particleEffect.load (Gdx.files.internal ("other/"+particlePath), Gdx.files.internal ("other/"));
        particleEffect.setPosition (getX(), getY());

        bounds = new Rectangle ();
        bounds.x = getX();
        bounds.y = getY();
        bounds.width = 32;
        bounds.height = 32;
    }

    public Rectangle getBounds () {
        return bounds;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The effect advances by the frame time on every draw and is moved only after drawing, so
        // a position change shows on the next frame.
        delta=Gdx.graphics.getDeltaTime();
        particleEffect.update (delta);
        particleEffect.draw (batch);
        particleEffect.setPosition (getX(), getY());
        bounds.x = getX();
        bounds.y = getY();
    }

}
