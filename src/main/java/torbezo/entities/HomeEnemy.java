/*
 * Drives a Spine-animated enemy that walks toward lower x with brief pauses, while Box2D sensor
 * bodies follow its bones. Construction loads the skeleton and picks a facing. CreateSpineBox2d
 * then builds a sensor for each Box2dAttachment and keeps the weapon part apart from the rest.
 * Each update advances counters, runs the walk/idle cycle in spineHeroAutoAttack and steps the
 * animation; render draws the skeleton and re-syncs the bodies. An "over" animation event carrying
 * 5 ends the attack and hit states, and in the dead state it hides the skeleton and sets isDead.
 */
package torbezo.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class HomeEnemy {
    /**
     * Distance subtracted from the skeleton's x on each update spent running.
     */
    public float velocityX = 4f;
    public float velocityY = 8f;
    public float oldY=90;
    public int combo = 0;
    public boolean isDead=false;

    public int Blood=100;

    public int AttackX=170;

    int randomnum=10;

    /**
     * Both count update calls; runDelay times the walk phase in spineHeroAutoAttack and is reset
     * at each switch.
     */
    int attackDelay=0;
    int runDelay=0;
    public boolean canAttack=true;

    TextureAtlas atlas;
    String JSONPath;

    SkeletonData skeletonData;
    Skeleton skeleton;

    float x;
    float y;
    Vector2 vector;
    SkeletonRenderer skeletonRenderer;

    public AnimationState animationState;
    AnimationStateData animationStateData;
    Body pelvisBody;

    public Array<Body> bodyArray;

    public Box2dAttachment attachment;

    /**
     * Written by setState and spineHeroAutoAttack, read by spineHeroAutoAttack and the animation
     * event listener.
     */
    public state enemyState;
    public enum state {
        idle,attack,run,behit,dead,repel
    }

    /**
     * isright true flips the skeleton on x, false leaves it unflipped, and both start idle; the
     * first update switches to walk with the flip forced on, so the unflipped facing lasts only
     * until then.
     */
    public HomeEnemy (String spineAtlasPath, String spineJsonPath, float x, float y, String animation, boolean isright) {
        atlas = new TextureAtlas(Gdx.files.internal(spineAtlasPath));
        JSONPath=spineJsonPath;
        this.x=x;
        this.y=y;
        vector=new Vector2();
        skeletonRenderer = new SkeletonRenderer();
        SpineCreate(atlas,animation);
        if(isright) {
            enemyState = state.idle;
            skeleton.setFlipX(true);
        }
        else {
            enemyState = state.idle;
            skeleton.setFlipX(false);
        }
    }

    public void SpineCreate(TextureAtlas atlas,String animation) {
        AtlasAttachmentLoader atlasLoader = new AtlasAttachmentLoader(atlas) {
            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                Box2dAttachment attachment = new Box2dAttachment(name);
                TextureAtlas.AtlasRegion region = atlas.findRegion(path);
                if (region==null)
                    throw new RuntimeException("Region not found in atlas: " + attachment);
                attachment.setRegion(region);
                return attachment;
            }
        };
        SkeletonJson json = new SkeletonJson(atlasLoader);
        // Scales bone positions and attachment sizes at load time, so a 100-unit region becomes 27
        // units and the collision boxes built later shrink with it.
        json.setScale(0.27f);
        skeletonData = json.readSkeletonData(Gdx.files.internal(JSONPath));
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(x, y);
        skeleton.updateWorldTransform();

        animationStateData = new AnimationStateData(skeletonData);
        // Looked up once and captured by the listener, which matches incoming events against it by
        // identity.
        final EventData overEvent = skeletonData.findEvent("over");
        animationState = new AnimationState(animationStateData);
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // Only the "over" event whose int is 5 acts: attack or behit returns to idle,
                // while dead sets the tint alpha to 0 so the skeleton draws fully transparent and
                // raises isDead; other states ignore it.
                if (event.getData() == overEvent&&event.getInt()==5)
                {
                    if(enemyState==state.attack||enemyState==state.behit) {
                        setState(HomeEnemy.state.idle,"idle");
                    }
                    else if(enemyState==state.dead) {
                        Color color=new Color(1,1,1,0);
                        skeleton.setColor(color);
                        isDead=true;
                    }
                }
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {

            }
        });
        // bodyArray must exist before CreateSpineBox2d, and setAnimation needs animationState, so
        // both follow its creation.
        bodyArray =new Array<Body>();
        setAnimation("idle");
    }

    /**
     * Records the state and restarts the named animation while keeping the current flip, which the
     * if/else passes through unchanged.
     */
    public void setState(state enemy_state,String animationName) {
        enemyState = enemy_state;
        if (skeleton.getFlipX())
            setEnemyAnimation(animationName, true);
        else
            setEnemyAnimation(animationName,false);
    }

    /**
     * The attachment named weaspon becomes a dynamic body tagged weaponDataName. The one named
     * "body" becomes a static body tagged normalDataName and is kept for getBody. Every other part
     * is static and tagged normalDataName. The weapon test runs first, so if weaspon equals "body"
     * that part takes the weapon branch. All bodies join bodyArray.
     */
    public void CreateSpineBox2d(World world,String weaspon,String weaponDataName,String normalDataName) {
        PolygonShape box;
        for (Slot slot : skeleton.getSlots()) {
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof Box2dAttachment) {
                this.attachment = (Box2dAttachment) attachment;
                box = new PolygonShape();
                // Half extents: a width of 80 with scaleX 1 gives a half-width of 40, offset by
                // the attachment's local position and turned by its rotation in radians.
                box.setAsBox(this.attachment.getWidth() / 2 * this.attachment.getScaleX(), this.attachment.getHeight() / 2 * this.attachment.getScaleY(),
                        vector.set(this.attachment.getX(), this.attachment.getY()),
                        this.attachment.getRotation() * MathUtils.degreesToRadians);
                BodyDef bodyDef;
                if (this.attachment.getName().equals(weaspon)) {
                    bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.DynamicBody;
                    this.attachment.body = world.createBody(bodyDef);
                    FixtureDef fixtureDef = new FixtureDef();
                    fixtureDef.shape = box;
                    fixtureDef.isSensor = true;
                    // All three branches share this category and mask, so contact handling can
                    // tell weapon from body only by the fixture's user data string.
                    fixtureDef.filter.categoryBits = B2DVars.BIT_MONSTER;
                    fixtureDef.filter.maskBits = 6;
                    this.attachment.body.createFixture(fixtureDef).setUserData(weaponDataName);
                    // The fixture holds its own copy of the shape, so each branch disposes the
                    // shape right after createFixture.
                    box.dispose();
                    bodyArray.add(this.attachment.body);
                    System.out.println(weaponDataName);
                }
                else if(this.attachment.getName().equals("body")){
                    bodyDef = new BodyDef();
                    // The simulation never moves static bodies, but render still places them on
                    // their bones each frame with setTransform.
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    this.attachment.body = world.createBody(bodyDef);
                    pelvisBody=this.attachment.body;
                    FixtureDef fixtureDef = new FixtureDef();
                    fixtureDef.shape = box;
                    fixtureDef.isSensor = true;
                    fixtureDef.filter.categoryBits = B2DVars.BIT_MONSTER;
                    fixtureDef.filter.maskBits = 6;
                    this.attachment.body.createFixture(fixtureDef).setUserData(normalDataName);
                    box.dispose();
                    bodyArray.add(this.attachment.body);
                    System.out.println(weaponDataName);
                }
                else {
                    bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    this.attachment.body = world.createBody(bodyDef);
                    FixtureDef fixtureDef = new FixtureDef();
                    fixtureDef.shape = box;
                    fixtureDef.isSensor = true;
                    fixtureDef.filter.categoryBits = B2DVars.BIT_MONSTER;
                    fixtureDef.filter.maskBits = 6;
                    this.attachment.body.createFixture(fixtureDef).setUserData(normalDataName);
                    box.dispose();
                    bodyArray.add(this.attachment.body);
                }
            }
        }
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setAnimation(String animationName) {
        skeleton.setToSetupPose();
        skeleton.setBonesToSetupPose();
        skeleton.setSlotsToSetupPose();
        animationState.setAnimation(0, animationName, true);
    }

    /**
     * Counters advance before spineHeroAutoAttack so it sees this call counted; animation time
     * then moves a fixed 0.02 s whatever delta is.
     */
    public void update(float delta) {
        attackDelay++;
        runDelay++;
        spineHeroAutoAttack();
        skeleton.updateWorldTransform();
        animationState.update(0.02f);
    }

    /**
     * Any state other than run switches to a flipped walk with runDelay reset, so a state set
     * elsewhere holds for at most one update. Trace: the switching call leaves runDelay at 0 and
     * moves. Calls with runDelay 1 to 99 move. At 100 it goes idle without moving, and the next
     * call starts walking again. So 100 of every 101 updates move 4 units.
     */
    public void spineHeroAutoAttack() {
        if(enemyState!=state.run){
            runDelay=0;
            setEnemyAnimation("walk",true);
            enemyState=state.run;
        }
        else if(runDelay>=100){
            runDelay=0;
            setEnemyAnimation("idle",true);
            enemyState=state.idle;
        }

        // Checked after the switch, so the update that starts a walk already moves.
        if(enemyState==state.run) {
            skeleton.setX(skeleton.getX() - velocityX);
        }
    }

    /**
     * Resets to the setup pose and starts the animation before the flip is applied.
     */
    public void setEnemyAnimation(String animationName,boolean flipX) {
        setAnimation(animationName);
        this.getSkeleton().setFlipX(flipX);
    }

    /**
     * Applies and draws the animation, then places each bound body on its slot's bone with the
     * bone's world rotation converted to radians.
     */
    public void render(SpriteBatch batch) {
        animationState.apply(skeleton);
        skeletonRenderer.draw(batch, skeleton);

        // The Box2D bodies must be updated with the spine skeleton.
        float x,y,rotation;
        for (Slot slot : skeleton.getSlots()) {
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof Box2dAttachment) {
                Box2dAttachment box2dAttachment = (Box2dAttachment) attachment;
                if (box2dAttachment.body != null) {
                    // A flipped skeleton puts the body 10 units left of the bone; unflipped, the
                    // body sits on the bone's world position.
                    if(skeleton.getFlipX()) {
                        x = slot.getBone().getWorldX();
                        y = slot.getBone().getWorldY();
                        rotation = slot.getBone().getWorldRotationX();
                        box2dAttachment.body.setTransform(x-10, y, rotation * MathUtils.degreesToRadians);
                    }
                    else {
                        x = slot.getBone().getWorldX();
                        y = slot.getBone().getWorldY();
                        rotation = slot.getBone().getWorldRotationX();
                        box2dAttachment.body.setTransform(x, y, rotation * MathUtils.degreesToRadians);
                    }
                }
            }
        }
    }

    static class StateView {
        Animation animation;
        ObjectFloatMap<Animation> startTimes = new ObjectFloatMap<Animation>();
        float defaultStartTime;
        boolean loop;
    }

    public class Box2dAttachment extends RegionAttachment {
        public Body body;

        public Box2dAttachment (String name) {
            super(name);
        }
    }

    /**
     * The body made for the attachment named "body"; null until CreateSpineBox2d finds one.
     */
    public Body getBody() {
        return pelvisBody;
    }

    /**
     * A new vector on each call, so changing it does not move the skeleton.
     */
    public Vector2 getPosition() {
        return new Vector2(skeleton.getX(), skeleton.getY());
    }

    /**
     * Releases the atlas this enemy loaded; call it once the enemy is dropped.
     */
    public void dispose() {
        atlas.dispose();
    }
}
