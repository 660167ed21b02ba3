/*
 * Drives a player character built from a Spine skeleton loaded from an atlas and a JSON file, with
 * the heroState state machine choosing its animations, its sideways movement and its sounds. The
 * constructor loads the atlas and calls SpineCreate, which builds the skeleton and the animation
 * state and adds a listener for the "attacka" and "voice" animation events. CreateSpineBox2d gives
 * each region attachment a sensor Box2D body, so it must run after construction and before render
 * has any bodies to move. Each frame, update moves the skeleton for the current state and advances
 * the animation, and render then moves the bodies to the bones and draws.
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

public class SpineHero{
	/**
	 * Index of the current attack move. Values 0 to 4 choose a hit sound. 5 also makes the attack
	 * state slide the hero. 6 moves every body with the big-attack offset. The event listener
	 * resets it to 0 when a move of 5 or 6 ends in the attack state.
	 */
	public int attacknum;
	AnimationStateData animationStateData;
	Skeleton skeleton;
	SkeletonData skeletonData;
	AnimationState animationState;
	float startTime = 0;
	Body pelvisBody;
	TextureAtlas atlas;
	Box2dAttachment attachment;
	SkeletonRenderer skeletonRenderer;
	public Animation spineAnimation;
	/**
	 * Overwritten by update for each moving state, so the value set here only lasts until the
	 * first move.
	 */
	public int velocityX = 5;
	public int velocityY = 8;
	public int jumpvelocityX = 5;
	public float oldY=90;//玩家角色的y坐标，在跳跃的时候记录落下时的位置
	public int combo=0;
	public int JumpTo=0;//玩家在跳转时候的方向
	public int JumpAttack=0;//玩家跳攻动画的方向
	public int Blood=300;//人物血量
	public int WINNUM=0;//过关数
	String JSONPath;
	public boolean isDead=false;
	public enum state{
		idle,jump,jumprun,attack,jumpattack,
		leftrun,rightrun,bigattack,behit,dead,
		missioncomplete
	};//人物状态机
	public state heroState; //声明一个状态变量
	/**
	 * Spawn position, read once by SpineCreate; after that the position lives in the skeleton.
	 */
	float x,y;
	/**
	 * Reused buffer for box centres, so CreateSpineBox2d needs no new vector for each slot.
	 */
	Vector2 vector;

	public SpineHero(String spineAtlasPath,String spineJsonPath,float x,float y,String animationName, float scale) {
		atlas = new TextureAtlas(Gdx.files.internal(spineAtlasPath));
		JSONPath=spineJsonPath;
		this.x=x;
		this.y=y;
		vector=new Vector2();
		skeletonRenderer = new SkeletonRenderer();
		heroState=state.idle;
		SpineCreate(atlas,animationName,scale);
	}

	public void SpineCreate(TextureAtlas atlas, String animationName, float scale){
		// Makes every region attachment a Box2dAttachment, so CreateSpineBox2d and render can find
		// the slots that carry bodies. A region missing from the atlas stops loading with an
		// exception.
		AtlasAttachmentLoader atlasLoader = new AtlasAttachmentLoader(atlas) {
			public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
				Box2dAttachment attachment = new Box2dAttachment(name);
				TextureAtlas.AtlasRegion region = atlas.findRegion(path);
				System.out.println(attachment.getName());
				if (region == null)
					throw new RuntimeException("Region not found in atlas: " + attachment);
				attachment.setRegion(region);
				return attachment;
			}
		};
		SkeletonJson sJson = new SkeletonJson(atlasLoader);
		sJson.setScale(scale);
		skeletonData = sJson.readSkeletonData(Gdx.files.internal(JSONPath));
		skeleton = new Skeleton(skeletonData);
		skeleton.setPosition(x, y);
		skeleton.updateWorldTransform();
		animationStateData = new AnimationStateData(skeletonData);
		final EventData attackaEvent = skeletonData.findEvent("attacka");
		final EventData voiceEvent = skeletonData.findEvent("voice");
		animationState = new AnimationState(animationStateData); //包含所有需要的动画数据
		animationState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start(AnimationState.TrackEntry entry) {

			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				// An "attacka" event with int 5 marks the end of a move. Finishing attack 5 or 6
				// returns to idle and clears attacknum. Other attack, hit or jump-attack states
				// return to idle. Dead switches to "dead-over" and sets isDead. A jump landing
				// returns to idle and puts Y back at 100.
				if (event.getData() == attackaEvent) {
					if(event.getInt()==5){
						if((attacknum==6||attacknum==5)&&(heroState==state.attack)){
							setState(state.idle,"idle");
							attacknum=0;
						}else if((heroState==state.attack||heroState==state.behit||heroState==state.jumpattack)){
							setState(state.idle,"idle");
						}else if(heroState==state.dead){
							isDead=true;
							setState(state.dead,"dead-over");
						}else if(heroState==state.jump||heroState==state.jumprun){//如果是通过跳跃降落下来
							setState(state.idle,"idle");
							skeleton.setY(100);
						}
					}
				}else if(event.getData()==voiceEvent){
					// A "voice" event with int 3 picks a sound from the state and attacknum. For
					// example, attack with attacknum 2 plays herohit3. In the attack state, an
					// attacknum outside 0 to 6 plays nothing.
					if(event.getInt()==3){
						if (heroState==state.attack&&attacknum==5) {//攻击状态，先调用pushattack声音
							B2DVars.SoundPlay("pushattack", "wav");
						} else if (heroState==state.attack&&attacknum==6) {
							B2DVars.SoundPlay("bigattack", "mp3");
						} else if(heroState==state.attack){
							switch (attacknum) {
								case 0:
									B2DVars.SoundPlay("herofoothit", "wav");
									break;
								case 1:
									B2DVars.SoundPlay("herohit2", "wav");
									break;
								case 2:
									B2DVars.SoundPlay("herohit3", "wav");
									break;
								case 3:
									B2DVars.SoundPlay("herohit", "wav");
									break;
								case 4:
									B2DVars.SoundPlay("herohit4", "wav");
									break;
							}
						}else if(heroState==state.jumpattack){
							B2DVars.SoundPlay("herohit", "wav");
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
		// The starting animation loops on track 0 until a state change replaces it.
		setAnimation(animationName,0);
	}
	/**
	 * Only slots whose current attachment is a Box2dAttachment at call time get a body.
	 * Attachments named like one of the five weapon arguments or one of the four bigattacktx names
	 * get dynamic bodies tagged with weasponDataName. All the others get static bodies tagged with
	 * normalDataName. Every fixture is a sensor in the player category with the fixed mask 80, so
	 * it reports overlaps without pushing other bodies.
	 */
	public void CreateSpineBox2d(World world,String weaspon,String weaspon2,String weaspon3,String weaspon4,String weaspon5,String weasponDataName,String normalDataName){//weaspon~weaspon5为攻击部位名字，后两个参数为攻击部位和普通部位的fixture数据
		for (Slot slot : skeleton.getSlots()) {
			if (slot.getAttachment() instanceof Box2dAttachment) {
				attachment = (Box2dAttachment) slot.getAttachment();
				PolygonShape boxPoly = new PolygonShape();//定义图形类型
				// Rotation is converted from degrees to radians (π/180 per degree); for
				// example, 90 degrees becomes about 1.5708.
				boxPoly.setAsBox(attachment.getWidth() / 2 * attachment.getScaleX(), attachment.getHeight() / 2 * attachment.getScaleY(), vector.set(attachment.getX(), attachment.getY()),
						attachment.getRotation() * MathUtils.degreesToRadians);
				System.out.println(attachment.getName());
				if(attachment.getName().equals(weaspon)||attachment.getName().equals(weaspon2)||attachment.getName().equals(weaspon3)||attachment.getName().equals(weaspon4)||attachment.getName().equals(weaspon5)||attachment.getName().equals("bigattacktx1")||attachment.getName().equals("bigattacktx2")||attachment.getName().equals("bigattacktx3")||attachment.getName().equals("bigattacktx4")){
					BodyDef boxBodyDef = new BodyDef();
					boxBodyDef.type = BodyDef.BodyType.DynamicBody;
					attachment.body= world.createBody(boxBodyDef);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = boxPoly;
					fixtureDef.isSensor = true;
					fixtureDef.filter.categoryBits=B2DVars.BIT_PLAYER;
					fixtureDef.filter.maskBits=80;
					attachment.body.createFixture(fixtureDef).setUserData(weasponDataName);
					// Box2D copies the shape into the fixture, so the shape can be disposed of
					// right after createFixture.
					boxPoly.dispose();
					System.out.println(weasponDataName);
				}else {
					BodyDef boxBodyDef = new BodyDef();
					boxBodyDef.type = BodyDef.BodyType.StaticBody;
					attachment.body = world.createBody(boxBodyDef);
					FixtureDef fixtureDef = new FixtureDef();
					fixtureDef.shape = boxPoly;
					fixtureDef.isSensor = true;
					fixtureDef.filter.categoryBits=B2DVars.BIT_PLAYER;
					fixtureDef.filter.maskBits=80;
					attachment.body.createFixture(fixtureDef).setUserData(normalDataName);
					boxPoly.dispose();
				}
			}
		}
	}

	/**
	 * Keeps the current facing, so for example a hero facing left stays flipped when it goes back
	 * to idle.
	 */
	public void setState(state state,String animationName){
		heroState=state;
		if(skeleton.getFlipX()){
			setHeroAnimation(animationName,true,0);
		}else{
			setHeroAnimation(animationName,false,0);
		}
	}

	//--------------------------------------------------//

	public Skeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * Resetting to the setup pose first stops bones and slots keyed by the previous animation from
	 * carrying over. Looping means each animation repeats until the listener or a caller changes
	 * the state.
	 */
	public void setAnimation(String animationName, int trackIndex) {
		skeleton.setBonesToSetupPose();
		skeleton.setSlotsToSetupPose();
		skeleton.setToSetupPose();
		animationState.setAnimation(trackIndex, animationName, true);
	}

	/**
	 * The clamp is tested before the step, so x can pass the 6 to 1600 bounds by up to one step.
	 * For example, leftrun at x 8 moves to 3 and is set to 6 on the next call. Steps are 5 for
	 * running, 10 for jump attack and 6 for attack 5. Mission complete moves right with no clamp.
	 */
	public void update(float delta) {
		if (heroState==state.leftrun) {
			velocityX = 5;
			if (skeleton.getX() <= 6) {
				skeleton.setX(6);
			} else {
				skeleton.setX(skeleton.getX()-velocityX);
			}
		}else if(heroState==state.rightrun){
			velocityX = 5;
			if (skeleton.getX() >= 1600) {
				skeleton.setX(1600);
			} else {
				skeleton.setX(skeleton.getX()+velocityX);
			}
		}else if(heroState==state.jumpattack){
			velocityX = 10;
			if (getSkeleton().getFlipX()){
				if(skeleton.getX()<=6){
					skeleton.setX(6);
				}else{
					skeleton.setX(skeleton.getX()-velocityX);
				}
			}else{
				if(skeleton.getX()>=1600){
					skeleton.setX(1600);
				}else{
					skeleton.setX(skeleton.getX()+velocityX);
				}
			}
		}else if(heroState==state.jumprun){
			velocityX = 5;
			if (getSkeleton().getFlipX()){
				if(skeleton.getX()<=6){
					skeleton.setX(6);
				}else{
					skeleton.setX(skeleton.getX()-velocityX);
				}
			}else{
				if(skeleton.getX()>=1600){
					skeleton.setX(1600);
				}else{
					skeleton.setX(skeleton.getX()+velocityX);
				}
			}
		}else if(heroState==state.missioncomplete){
			velocityX=5;
			skeleton.setX(skeleton.getX()+velocityX);
		}else if(attacknum==5&&heroState==state.attack){
			velocityX=6;
			if (getSkeleton().getFlipX()){
				if(skeleton.getX()<=6){
					skeleton.setX(6);
				}else{
					skeleton.setX(skeleton.getX()-velocityX);
				}
			}else{
				if(skeleton.getX()>=1600){
					skeleton.setX(1600);
				}else{
					skeleton.setX(skeleton.getX()+velocityX);
				}
			}
		}
		skeleton.updateWorldTransform();
		// Advances by a fixed 0.0125 seconds and ignores delta, so animation speed follows how
		// often update is called.
		animationState.update(0.0125f);
	}

	public void setHeroAnimation(String animaName,boolean FlipX,int trackIndex){
		setAnimation(animaName,trackIndex);
		getSkeleton().setFlipX(FlipX);

	}

	/**
	 * Bodies are placed from world transforms computed in update before this frame's apply. They
	 * therefore follow the pose of the previous frame.
	 */
	public void render(SpriteBatch batch) {
		// Move physics bodies to the bone world transforms.
		for (Slot slot : skeleton.getSlots()) {
			if (slot.getAttachment() instanceof Box2dAttachment) {
				Box2dAttachment a = (Box2dAttachment)slot.getAttachment();
				Body b=a.body;
				if (b == null) continue;
				// While attacknum is 6, every body follows its bone, shifted 80 left when the hero
				// is flipped. Bodies named bigattacktx stay where they are otherwise. All other
				// bodies shift 10 left when flipped.
				if (attacknum == 6 || a.getName().equals("bigattacktx1") || a.getName().equals("bigattacktx2") || a.getName().equals("bigattacktx3") || a.getName().equals("bigattacktx4")) {
					if (attacknum == 6) {
						if (skeleton.getFlipX()) {//玩家朝向已反转
							float x = slot.getBone().getWorldX();
							float y = slot.getBone().getWorldY();
							float rotationRadians = slot.getBone().getWorldRotationX() * MathUtils.degreesToRadians;
							b.setTransform(x - 80, y, rotationRadians);

						} else {//玩家朝向未反转
							float x = slot.getBone().getWorldX();
							float y = slot.getBone().getWorldY();
							float rotationRadians = slot.getBone().getWorldRotationX() * MathUtils.degreesToRadians;
							b.setTransform(x, y, rotationRadians);
						}
						continue;
					}
				} else {
					if (skeleton.getFlipX()) {//玩家朝向已反转
						float x = slot.getBone().getWorldX();
						float y = slot.getBone().getWorldY();
						float rotationRadians = slot.getBone().getWorldRotationX() * MathUtils.degreesToRadians;
						b.setTransform(x - 10, y, rotationRadians);

					} else {//玩家朝向未反转
						float x = slot.getBone().getWorldX();
						float y = slot.getBone().getWorldY();
						float rotationRadians = slot.getBone().getWorldRotationX() * MathUtils.degreesToRadians;
						b.setTransform(x, y, rotationRadians);
					}
					continue;
				}
			}
		}

		animationState.apply(skeleton);
		skeletonRenderer.draw(batch, skeleton);
	}
	public Body getBody(){
		return pelvisBody;
	}
	public Vector2 getPosition(){
		// Returns a new vector on each call, so callers may change it freely.
		return new Vector2(skeleton.getX(),skeleton.getY());
	}
	/**
	 * Releases the atlas this hero loaded; call it once the hero is dropped.
	 */
	public void dispose(){
		atlas.dispose();
	}
	//--------------------------------------------------//
	public class Box2dAttachment extends RegionAttachment {
		Body body;
		public Box2dAttachment(String name) {
			super(name);
		}
	}
}
