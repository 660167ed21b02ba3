/*
 * Loads a Spine skeleton from an atlas and JSON file, plays looping animations on track 0, and
 * keeps Box2D sensor bodies on the skeleton's bones. The constructor builds the skeleton through
 * SpineCreate. CreateSpineBox2d must then be called with a World before any bodies exist. After
 * that, render draws the skeleton and moves each body onto its slot's bone. update is meant to run
 * before render each frame, since it recomputes bone world transforms and advances the animation
 * clock that render applies.
 */
package torbezo.entities;

import com.badlogic.gdx.Gdx;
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
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class GoldSpine {
    public float velocityX = 4f;
    public float velocityY = 8f;
    public float oldY=90;
    public int combo = 0;
    public boolean isDead=false;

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

    /**
     * Starts empty in SpineCreate and gains, in slot order, every body that CreateSpineBox2d
     * creates; each call to that method adds a new set.
     */
    public Array<Body> bodyArray;

    /**
     * CreateSpineBox2d uses this as its loop variable, so after that call it refers to the last
     * Box2dAttachment found in slot order, or stays null if none was found.
     */
    public Box2dAttachment attachment;



    public state goldState;
    public enum state {
        idle,jump
    }

    /**
     * JSONPath, x and y are read by SpineCreate, so they must be assigned before it runs;
     * afterwards the state is idle and the skeleton faces unflipped.
     */
    public GoldSpine (String spineAtlasPath,String spineJsonPath,float x,float y,String animation) {
        atlas = new TextureAtlas(Gdx.files.internal(spineAtlasPath));
        JSONPath=spineJsonPath;
        this.x=x;
        this.y=y;
        vector=new Vector2();
        skeletonRenderer = new SkeletonRenderer();
        SpineCreate(atlas,animation);
        goldState=state.idle;
        skeleton.setFlipX(false);
    }

    public void SpineCreate(TextureAtlas atlas,String animation) {
        // Every region attachment is built as a Box2dAttachment, which is what lets
        // CreateSpineBox2d and render pick them out with instanceof; a path missing from the atlas
        // aborts loading with a RuntimeException.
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
        // The scale is applied while reading, so bone positions and attachment sizes come in
        // already scaled; a 100-unit-wide region becomes 60 units wide, and the collision boxes
        // built from it inherit that size.
        json.setScale(0.6f);
        skeletonData = json.readSkeletonData(Gdx.files.internal(JSONPath));
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(x, y);
        skeleton.updateWorldTransform();

        animationStateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(animationStateData);

        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {

            }
        });
        // bodyArray must exist before CreateSpineBox2d adds to it, and setAnimation needs
        // animationState, so these come last.
        bodyArray =new Array<Body>();
        setAnimation("idle");
    }

    /**
     * Records the state and restarts the named animation while keeping the skeleton's current
     * flip; the if/else passes getFlipX() through unchanged.
     */
    public void setState(state enemy_state,String animationName) {
        goldState = enemy_state;
        if (skeleton.getFlipX())
            setEnemyAnimation(animationName, true);
        else
            setEnemyAnimation(animationName,false);
    }

    /**
     * Builds one sensor body per slot whose current attachment is a Box2dAttachment and skips
     * every other slot; bodies start at the world origin and only reach their bones once render
     * runs.
     */
    public void CreateSpineBox2d(World world,String normalDataName) {
        PolygonShape box;
        for (Slot slot : skeleton.getSlots()) {
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof Box2dAttachment) {
                this.attachment = (Box2dAttachment) attachment;
                box = new PolygonShape();
                // setAsBox takes half extents, so a width of 60 with scaleX 1 gives a half-width
                // of 30; the box is offset by the attachment's local x and y and turned by its
                // rotation converted to radians.
                box.setAsBox(this.attachment.getWidth() / 2 * this.attachment.getScaleX(), this.attachment.getHeight() / 2 * this.attachment.getScaleY(),
                        vector.set(this.attachment.getX(), this.attachment.getY()),
                        this.attachment.getRotation() * MathUtils.degreesToRadians);
                BodyDef bodyDef = new BodyDef();
                bodyDef.type = BodyDef.BodyType.DynamicBody;
                this.attachment.body = world.createBody(bodyDef);
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.shape = box;
                // The sensor reports contacts without pushing; category BIT_GOLD with mask
                // BIT_PLAYER means it only meets fixtures whose category includes BIT_PLAYER and
                // whose mask includes BIT_GOLD.
                fixtureDef.isSensor = true;
                fixtureDef.filter.categoryBits = B2DVars.BIT_GOLD;
                fixtureDef.filter.maskBits = B2DVars.BIT_PLAYER;
                this.attachment.body.createFixture(fixtureDef).setUserData(normalDataName);
                // Box2D copies the shape into the fixture, so it can be disposed here; a fresh one
                // is made on each pass.
                box.dispose();
                bodyArray.add(this.attachment.body);
            }
        }
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    /**
     * Resetting bones and slots to the setup pose first keeps keys from the previous animation
     * from lingering; the looping animation then replaces whatever plays on track 0.
     */
    public void setAnimation(String animationName) {
        skeleton.setToSetupPose();
        skeleton.setBonesToSetupPose();
        skeleton.setSlotsToSetupPose();
        animationState.setAnimation(0, animationName, true);
    }

    /**
     * Animation time advances a fixed 0.02 s per call and delta is not read, so 50 calls give one
     * second of playback.
     */
    public void update(float delta) {
        skeleton.updateWorldTransform();
        animationState.update(0.02f);
    }

    public void setEnemyAnimation(String animationName,boolean flipX) {
        setAnimation(animationName);
        this.getSkeleton().setFlipX(flipX);
    }

    /**
     * Applies and draws the animation, then places each bound body on its slot's bone using world
     * position and world rotation converted to radians; when flipped, the body sits 10 units left
     * of the bone.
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
                // body stays null until CreateSpineBox2d has run, so earlier frames skip the
                // transform.
                if (box2dAttachment.body != null) {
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
     * Releases the atlas this coin or heart loaded; call it once the spine is dropped.
     */
    public void dispose() {
        atlas.dispose();
    }
}
