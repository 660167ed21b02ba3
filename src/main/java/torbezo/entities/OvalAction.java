package torbezo.entities;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves an actor around an elliptical path.
 *
 * */
public class OvalAction extends TemporalAction{
    /**
     * The center of the ellipse.
     * */
    private Vector2 centerPosition;

    /**
     * Half of the horizontal axis.
     * */
    private float a;

    /**
     * Half of the vertical axis.
     * */
    private float b;

    /**
     * Creates a new OvalAction moving around an elliptical path around the given center.
     *
     * @param centerPosition The center of the elliptical path
     * @param a Half of the horizontal axis
     * @param b Half of the vertical axis
     * */
    public OvalAction(float duration, Vector2 centerPosition, float a, float b) {
        super(duration);
        this.centerPosition = centerPosition;

        // Zero or negative semi-axes are rejected; a negative value would mirror the path.
        if (a <= 0 || b <= 0) throw new IllegalArgumentException();
        this.a = a;
        this.b = b;
    }

    /**
     * Creates a new OvalAction moving around an elliptical path around the given center with the given
     * {@link Interpolation}.
     *
     * @param centerPosition The center of the elliptical path
     * @param a Half of the horizontal axis
     * @param b Half of the vertical axis
     * */
    public OvalAction(float duration, Vector2 centerPosition, float a, float b, Interpolation interpolation) {
        super(duration, interpolation);
        // The vector is kept by reference, so changing it later moves the centre while the action
        // runs.
        this.centerPosition = centerPosition;

        if (a <= 0 || b <= 0) throw new IllegalArgumentException();
        this.a = a;
        this.b = b;
    }

    public OvalAction(float duration, float centerX, float centerY, float a, float b) {
        this(duration, new Vector2(centerX, centerY), a, b);
    }

    public OvalAction(float duration, float centerX, float centerY, float a, float b, Interpolation interpolation) {
        this(duration, new Vector2(centerX, centerY), a, b, interpolation);
    }

    // cached temp vector
    private final Vector2 temp = new Vector2();

    @Override
    protected void update(float percent) {
        // Reuses one vector so each frame allocates nothing.
        valueAt(temp, percent);
        actor.setPosition(temp.x, temp.y);
    }

    /**
     * Calculates the position on the elliptical path, using percentage rather than angle.
     * */
    private void valueAt(Vector2 temp, float percent) {
        // x = h + a*cos(angle)
        // y = k + b*sin(angle)
        temp.x = (float) (centerPosition.x + a * Math.cos(2 * Math.PI * percent));
        temp.y = (float) (centerPosition.y + b * Math.sin(2 * Math.PI * percent));
    }
}
