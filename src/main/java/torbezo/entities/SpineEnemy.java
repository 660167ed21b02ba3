/*
 * Builds a Spine-animated enemy for a libGDX game and gives it Box2D sensor bodies and a simple
 * chase-and-attack routine against a hero. The constructor loads the atlas and calls SpineCreate,
 * which reads the skeleton, starts the idle animation and listens for the "over" and "voice"
 * animation events. CreateSpineBox2d must run after construction, with a World, before any bodies
 * exist. Each frame, update runs the AI and advances the animation, and render draws the skeleton
 * and moves each body onto its bone. The AI, the event listener and setState all share enemyState
 * and the skeleton's flip flag.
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
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class SpineEnemy {
	public Box2dAttachment attachment;
	float x, y;
	/**
	 * velocityX is overwritten in spineHeroAutoAttack: it is set to 3 while running and to 0.5
	 * while being hit.
	 */
	public float velocityX = 3, velocityY = 8;
	public float oldY = 90;
	public int combo = 0;
	public boolean isDead = false;
	public int Blood = 100;
	/**
	 * Attack range in skeleton units around the hero's x. With the hero at 500, an enemy at 660 is
	 * in range but one at 670 is not, because the test is heroX-170 <= x < heroX+170.
	 */
	public int AttackX = 170;
	int randomnum = 10;
    /**
     * Both counters go up once per update call, not per second, and are checked against 100 before
     * an attack or a walk can start.
     */
    int attackDelay = 0;
    int runDelay = 0;
	public boolean canAttack = true;
	public int saveWeaponType = 0;
	/**
	 * Weapon codes compared with saveWeaponType when a voice event picks a hit sound.
	 */
	static final int STICK=1,FIST=2,KNIFE=3,GUN=4;
	Skeleton skeleton;
	SkeletonData skeletonData;
	public AnimationState animationState;
	AnimationStateData animationStateData;
	Body pelvisBody;
	TextureAtlas atlas;
	String JSONPath;
	Vector2 vector;
	SpineHero spineHero;
	public Array<Body> bodyArray;
	SkeletonRenderer skeletonRenderer;
	public state enemyState;
	public enum state{
		idle,attack,run,behit,dead,dizzy
	}
	/**
	 * isRight sets the starting flip, and weapontype is kept for hit sounds. The atlas is loaded
	 * before SpineCreate because the attachment loader reads regions from it.
	 */
	public SpineEnemy(String sAtlasPath,String sJsonPath,float x,float y,String IdleName,boolean isRight,SpineHero spineHero,int weapontype){
		atlas = new TextureAtlas(Gdx.files.internal(sAtlasPath));
		this.JSONPath = sJsonPath;//json文件路径
		this.x = x;//初始x坐标
		this.y = y;//初始y坐标
		vector = new Vector2();
		this.spineHero = spineHero;
		skeletonRenderer = new SkeletonRenderer();
		SpineCreate(atlas, IdleName);
		if(isRight){
			enemyState = state.idle;
			skeleton.setFlipX(true);
		}
		else{
			enemyState = state.idle;
			skeleton.setFlipX(false);
		}
		saveWeaponType = weapontype;
	}
	public void SpineCreate(TextureAtlas atlas,String Name){
		AtlasAttachmentLoader attachmentLoader = new AtlasAttachmentLoader(atlas){
			// Swaps each region attachment for a Box2dAttachment so that bodies can later be hung
			// on it. A region missing from the atlas stops loading with a RuntimeException.
			public RegionAttachment newRegionAttachment (Skin skin, String name, String path) {
				Box2dAttachment attachment = new Box2dAttachment(name);
				TextureAtlas.AtlasRegion region = atlas.findRegion(path);
				if (region == null) throw new RuntimeException("Region not found in atlas: " + attachment);
				attachment.setRegion(region);
				return attachment;
			}
		};
		SkeletonJson json = new SkeletonJson(attachmentLoader);
		json.setScale(0.27f);//可以修改
		skeletonData = json.readSkeletonData(Gdx.files.internal(JSONPath));
		skeleton = new Skeleton(skeletonData);
		skeleton.setPosition(x, y);
		skeleton.updateWorldTransform();
		
		animationStateData = new AnimationStateData(skeletonData);
		final EventData overEvent = skeletonData.findEvent("over");
		final EventData voiceEvent = skeletonData.findEvent("voice");
		//加入事件
		animationState = new AnimationState(animationStateData);
		animationState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start(AnimationState.TrackEntry entry) {
			}
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				// An "over" event with int 5 ends attack, behit and dizzy by returning to idle. In
				// the dead state it makes the skeleton fully transparent and sets isDead.
				if(event.getData() == overEvent){
					if(event.getInt() == 5) {
						if(enemyState == state.attack || enemyState == state.behit ||enemyState == state.dizzy) {	
							setState(state.idle, "idle");
						}
						else if(enemyState == state.dead) {
							Color color = new Color(1, 1, 1, 0);
							skeleton.setColor(color);
							isDead = true;
						}
					}
				}
				else if(event.getData() == voiceEvent){
					// A voice event with int 3 plays the hit sound for the stored weapon. Any
					// other weapon code plays nothing.
					if(event.getInt() == 3) {
						switch(saveWeaponType) {
						case STICK: 
							B2DVars.SoundPlay("enemystickhit", "wav");
							break;
						case FIST:
							B2DVars.SoundPlay("enemyfisthit", "wav");
							break;
						case KNIFE:
							B2DVars.SoundPlay("enemyknifehit", "wav");
							break;
						case  GUN:
							B2DVars.SoundPlay("enemyakhit", "wav");
							break;
						}
						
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
		
		bodyArray = new Array<Body>();
		setAnimation(Name);
	}
	
	/**
	 * Keeps the current facing and restarts the named animation, looping, under the new state.
	 */
	public void setState(state in_state,String anime){
		enemyState = in_state;
			if(skeleton.getFlipX()){
				setEnemyAnimation(anime, true);
			}
			else {
				setEnemyAnimation(anime, false);
			}
	}
	
	/**
	 * Gives the sensor body to attachments that are currently showing in slots. The weapon
	 * attachment gets a dynamic body, and "body" and "head" get static ones. pelvisBody ends up as
	 * whichever of those two comes last in slot order.
	 */
	public void CreateSpineBox2d(World world,String weaspon,String weasponDataName, String normalDataName){
		for(Slot slot : skeleton.getSlots()){
			if(slot.getAttachment() instanceof Box2dAttachment){
				attachment = (Box2dAttachment)slot.getAttachment();
				PolygonShape box = new PolygonShape();
				// Half-extents come from region size times scale, and the box is offset and
				// rotated by the attachment's own placement on its bone.
				box.setAsBox(
						attachment.getWidth()/2 * attachment.getScaleX(),//可以修改,修改碰撞盒大小
						attachment.getHeight()/2 * attachment.getScaleY(), 
						vector.set(attachment.getX(), attachment.getY()), 
						attachment.getRotation() * MathUtils.degreesToRadians);
				
				if(attachment.getName().equals(weaspon)){
					BodyDef bodyDef= new BodyDef();
					bodyDef.type = BodyDef.BodyType.DynamicBody;
					attachment.body = world.createBody(bodyDef);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = box;
					fixtureDef.isSensor = true;//是否碰撞
					fixtureDef.filter.categoryBits = B2DVars.BIT_MONSTER;//分类
					// Mask 6 lets these sensors report contacts with the category bits 2 and 4.
					fixtureDef.filter.maskBits = 6;//碰撞
					attachment.body.createFixture(fixtureDef).setUserData(weasponDataName);
					// createFixture copies the shape, so the native shape can be freed right away.
					box.dispose();
					
					bodyArray.add(attachment.body);
					System.out.println(weasponDataName);
				} 
				else if(attachment.getName().equals("body") || attachment.getName().equals("head")){
					BodyDef bodyDef= new BodyDef();
					bodyDef.type = BodyDef.BodyType.StaticBody;
					attachment.body = world.createBody(bodyDef);
					pelvisBody = attachment.body;
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = box;
					fixtureDef.isSensor = true;//是否碰撞
					fixtureDef.filter.categoryBits = B2DVars.BIT_MONSTER;//分类
					fixtureDef.filter.maskBits = 6;//碰撞
					attachment.body.createFixture(fixtureDef).setUserData(normalDataName);
					box.dispose();
					
					bodyArray.add(attachment.body);
					System.out.println(weasponDataName);
				}
				else
					box.dispose();
			}
		}
	}
	
	public Skeleton getSkeleton(){
		return skeleton;
	}
	
	/**
	 * Resets to the setup pose so that bone and slot values left by the last animation do not
	 * carry over. The new animation then loops on track 0.
	 */
	public void setAnimation(String animation){
		skeleton.setToSetupPose();
		skeleton.setBonesToSetupPose();
		skeleton.setSlotsToSetupPose();
		animationState.setAnimation(0, animation, true);
	}
	
	/**
	 * dt is not used. The animation advances a fixed 0.02 seconds per call, so its speed follows
	 * the frame rate.
	 */
	public void update(float dt){
		attackDelay++;
		runDelay++;
		if(canAttack && enemyState != state.dead) {
			spineHeroAutoAttack();
		}
		skeleton.updateWorldTransform();
		animationState.update(0.02f);
	}
	
	public void spineHeroAutoAttack() {
		// While the enemy is being hit or the hero is dead, no new attack or walk starts, but the
		// movement below still runs.
		if(enemyState != state.behit && spineHero.heroState != SpineHero.state.dead ) {
			// In range and idle or running, the enemy attacks at most once per 100 update calls
			// and keeps its current facing.
			if((enemyState == state.idle || enemyState == state.run) &&(skeleton.getX() < spineHero.getSkeleton().getX() + AttackX) && (skeleton.getX() >= spineHero.getSkeleton().getX() - AttackX) && enemyState != state.attack) {
				if(attackDelay >= 100) {
					attackDelay = 0;
					if(skeleton.getFlipX()) {
						setEnemyAnimation("attack", true);
						combo = 0;
						enemyState = state.attack;
						
					}
					else{
						setEnemyAnimation("attack", false);
						combo = 0;
					}
					enemyState = state.attack;
				}
			}
			else if(enemyState != state.attack && enemyState != state.run ) {
				if(runDelay >= 100) {
					runDelay = 0;
					if(skeleton.getX() > spineHero.getSkeleton().getX()) {
						setEnemyAnimation("walk", true);
					}
					else {
						setEnemyAnimation("walk", false);
					}
					enemyState = state.run;
				}
			}
		}
		// Running moves 3 units per call toward the hero. At equal x the enemy moves left.
		if(enemyState == state.run) {
			velocityX = 3;
			if(skeleton.getX() >= spineHero.getSkeleton().getX()) {
				skeleton.setX(skeleton.getX() - velocityX);
			}
			else {
				skeleton.setX(skeleton.getX() + velocityX);
			}
		}
		else if(enemyState == state.behit) {
			velocityX = 0.5f;
			if(skeleton.getFlipX()) {
				skeleton.setX(skeleton.getX() + velocityX);
			}
			else {
				skeleton.setX(skeleton.getX() - velocityX);
			}
		}
	}
	
	public void setEnemyAnimation(String anime,boolean FlipX){
		setAnimation(anime);
		this.getSkeleton().setFlipX(FlipX);
	}
	
	/**
	 * The animation is applied before drawing so that bone world transforms match what is drawn.
	 * Bodies follow their bones only when render is called.
	 */
	public void render(SpriteBatch batch){
		animationState.apply(skeleton);
		skeletonRenderer.draw(batch, skeleton);
		
		for(Slot slot : skeleton.getSlots()) {
			if(slot.getAttachment() instanceof Box2dAttachment) {
				Box2dAttachment attachment = (Box2dAttachment)slot.getAttachment();
				if(attachment.body != null) {
					if(skeleton.getFlipX()) {
						float x = slot.getBone().getWorldX();
						float y = slot.getBone().getWorldY();
						float rotation = slot.getBone().getWorldRotationX();
						// A flipped skeleton places each body 10 units further left than its bone.
						attachment.body.setTransform(x-10, y, rotation * MathUtils.degreesToRadians);
					}
					else {
						
						float x = slot.getBone().getWorldX();
						float y = slot.getBone().getWorldY();
						float rotation = slot.getBone().getWorldRotationX();
						attachment.body.setTransform(x, y, rotation * MathUtils.degreesToRadians);
						
					}
				}
			}
		}
		
	}
	
	public Body getBody(){
		return pelvisBody;
	}
	
	/**
	 * Holds a set of per-animation start times, a current animation, a default start time and a
	 * loop flag.
	 */
	static class StateView {
		ObjectFloatMap<Animation> startTimes = new ObjectFloatMap<Animation>();
		Animation animation;
		float defaultStartTime;
		boolean loop;
	}

	/**
	 * Returns a new vector on each call, so changing it does not move the skeleton.
	 */
	public Vector2 getPosition() {
		return new Vector2(skeleton.getX(),skeleton.getY());
	}
	/**
	 * Releases the atlas this enemy loaded; call it once the enemy is dropped.
	 */
	public void dispose(){
		atlas.dispose();
	}
	/**
	 * Inner class, so only a SpineEnemy can create it, as the loader in SpineCreate does. body
	 * stays null until CreateSpineBox2d assigns it, and render skips attachments whose body is
	 * null.
	 */
	public class Box2dAttachment extends RegionAttachment {
		public Body body;
		public Box2dAttachment (String name) {
			super(name);
		}
	}
}
