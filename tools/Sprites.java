import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Makes the placeholder sprites: every .spr the game loads, the .fr files they name and the
 * textures of those (layouts in Graphics/sprite: SpriteData, Frame, FragmentFile).
 * Usage, from the repository root: java -Djava.awt.headless=true tools/Sprites.java
 * Writes src/main/assets/spr/*.spr, fr/<id>.fr, logo/lakooop.spr, logo/<id>.fr (plain assets) and
 * the textures src/main/data/art/png/<id>.png, art/logo/<id>.png (packed by bare file name).
 * Each fragment is one solid shape; a texture holds its fragments side by side, fragment ids
 * 0, 1, ... in the order given. Coordinates are design pixels from the sprite origin (a model's
 * feet, negative y up); gesture durations are in 1/16 s.
 */
public class Sprites
{
	static final String ASSETS = "src/main/assets/";
	static final String ART = "src/main/data/art/";

	/** Standing, walking and dying, the same in every model. */
	static final String STAND = "S0 8 S1 8", MOVE = "M0 3 M1 3", DIE = "D0 4 D1 16";

	/**
	 * Model poses by name: offsets of the whole model (dx, dy), body height in % kept on the
	 * feet (sy), body tilt (lean), the limb's offset, rotation and size (lx, ly, rot, ls), the
	 * head's offset (hx), the size of everything (size, %) and the lying pose of a dead model.
	 */
	static final String[] POSES = {
		"S0", "S1 sy=94",
		"M0 dy=-2 rot=20", "M1 rot=-20",
		"W lx=-6 rot=-50", "X lx=8 rot=75", "R rot=30", "B hx=8 lx=4 rot=40",
		"W2 lx=-6 rot=-50 ls=130", "X2 lx=10 rot=80 ls=130",
		"U0 rot=-20", "U lx=2 ly=-10 rot=-80",
		"D0 sy=70 rot=60", "D1 lying=1",
		"G0 lean=-10 rot=150", "G1 lean=10 rot=170",
		"F0 dy=-2 rot=-60", "F1 rot=-40",
		"H0 dx=-3 lean=-10", "H1 dx=-2 lean=-5",
		"C sy=80 lx=-4 rot=-30", "C2 sy=75 lx=-6 rot=-40", "L sy=85",
		"DA dx=4 lean=15 lx=10 rot=80", "DB dx=4 lean=10 lx=6 rot=60",
		"R1 dy=-16 rot=-30", "R2 dy=-24 lx=8 rot=75", "R3 dy=-24 lx=6 rot=50",
		"V1 size=70", "V2 size=40", "V3 size=40 dy=-6", "VA size=40 dx=4 lean=15", "VB size=40 dx=4 lean=5",
	};
	/**
	 * Pose settings by name, filled from POSES at the start of main; a setting left out takes the
	 * default passed to get.
	 */
	static final Map<String, Map<String, Integer>> POSE = new HashMap<String, Map<String, Integer>>();

	/**
	 * Keyed by dir/id: a second texture with the same key replaces the first. All are written at
	 * the end of main.
	 */
	static final Map<String, Texture> TEXTURES = new TreeMap<String, Texture>();

	public static void main(String[] args) throws IOException
	{
		for (String line : POSES)
		{
			String[] f = line.split(" ");
			Map<String, Integer> values = new HashMap<String, Integer>();
			for (int i = 1; i < f.length; i++)
				values.put(f[i].split("=")[0], Integer.parseInt(f[i].split("=")[1]));
			POSE.put(f[0], values);
		}

		players();
		monsters();
		attacks();
		effects();
		logo();

		// Written last, so every texture made while building the sprites is included.
		for (Texture t : TEXTURES.values())
			t.write();
	}

	// ---------------------------------------------------------------- models

	/**
	 * Player sprites (ModelSprite, Model.MODEL_ANI_*): 0 stand, 1 move, 2 attack, 3 die,
	 * 4 dragged, 5 fall, 6 extra attack, 7 attack upward. The fragment table holds the default
	 * armor, helmet, weapon (and shield) of the file; a better item swaps in its own texture on
	 * the same .fr, so every armor (helmet) texture has the same layout.
	 */
	static void players() throws IOException
	{
		// A mark makes a separate frame: X* and X are two frames of one pose, and only X* carries
		// the strike point.
		String[] anims = { STAND, MOVE, "W 3 X* 3 R 3", DIE, "G0 4 G1 4", "F0 3 F1 3", "W2 3 X2* 4 R 3", "U0 3 U^ 3 R 3" };

		// All helmets are 16x14 and all armors 20x32, the sizes player gives head and body, since
		// a better item's texture is drawn through the default item's .fr.
		String helmet = "16x14 ";
		texture("png", 1001, "rect " + helmet + "#5a82be");
		texture("png", 1101, "rect " + helmet + "#be5046");
		texture("png", 1201, "oval " + helmet + "#50a050");
		texture("png", 1301, "oval " + helmet + "#a0a03c");
		texture("png", 1401, "oval " + helmet + "#9650d2");
		texture("png", 1601, "oval " + helmet + "#e6c850");
		String armor = "rect 20x32 ";
		texture("png", 2001, armor + "#3c5a8c");
		texture("png", 2101, armor + "#8c2d2d");
		texture("png", 2501, armor + "#2d7a3c");
		texture("png", 2601, armor + "#78782d");
		texture("png", 3001, armor + "#64329b");
		texture("png", 3501, armor + "#b4b49b");
		// the better armors of item.csv: only their texture is read
		texture("png", 2002, armor + "#6482c8").fr = false;
		texture("png", 2102, armor + "#c84646").fr = false;
		texture("png", 2502, armor + "#46b45a").fr = false;
		texture("png", 2602, armor + "#aaaa46").fr = false;
		texture("png", 3002, armor + "#9650d2").fr = false;
		texture("png", 3502, armor + "#f0f0dc").fr = false;
		texture("png", 5501, "oval 12x18 #6e6e82");

		// Only warrior1 carries a shield, texture 5501; 0 means none.
		player("warrior1", 2001, 1001, texture("png", 4001, "rect 4x26 #d2d2dc"), 5501, anims);
		player("warrior2", 2101, 1101, texture("png", 4201, "rect 10x22 #8c6432"), 0, anims);
		player("warrior3", 2001, 1001, texture("png", 4401, "rect 3x44 #b49664"), 0, anims);
		player("thief1", 2501, 1201, texture("png", 4501, "oval 8x30 #a0783c"), 0, anims);
		player("thief2", 2601, 1301, texture("png", 4701, "rect 22x7 #785028"), 0, anims);
		player("mage", 3001, 1401, texture("png", 5001, "rect 4x38 #6e46aa"), 0, anims);
		player("priest", 3501, 1601, texture("png", 5201, "rect 5x32 #e6c832"), 0, anims);
	}

	static void player(String name, int armor, int helmet, Texture weapon, int shield, String[] anims) throws IOException
	{
		Body b = new Body();
		// the feet reach 4 below the origin, past the top of the exit portal's box, 2 inside the floor
		b.body = new int[] { 0, 0, 20, 32, 0, -12 };
		// The head, 14 high and centred at -35, spans -42 to -28, on top of the body, which spans
		// -28 to 4.
		b.head = new int[] { 1, 0, 16, 14, 0, -35 };
		int w = weapon.parts.get(0).w, h = weapon.parts.get(0).h;
		// The weapon's left edge sits at x 8 and its top at y -12: a 4x26 blade centres at (10,
		// -25).
		b.limb = new int[] { 2, 0, w, h, 8 + w / 2, -12 - h / 2 };
		if (shield != 0)
			b.extra = new int[] { 3, 0, 12, 18, 6, -13 };
		b.strike = new int[] { 14, -26 };
		b.cast = new int[] { 8, -46 };
		b.fire = b.cast;
		// Their order is the table index each part names: armor 0, helmet 1, weapon 2, shield 3.
		int[] files = shield != 0 ? new int[] { armor, helmet, weapon.id, shield } : new int[] { armor, helmet, weapon.id };
		model("spr/" + name + ".spr", files, b, anims);
	}

	/**
	 * Monsters (spr/npc_<aniID>.spr). Ordinary ones: 0 stand, 1 move, 2 attack, 3 die, 4 extra
	 * attack (a copy of 2), 5 hurt. The bosses use their classes' own animation indexes.
	 */
	static void monsters() throws IOException
	{
		String[] monster = { STAND, "M0 4 M1 4", "W 4 X* 4 R 2", "D0 4 D1 12", "W 4 X* 4 R 2", "H0 2 H1 2" };
		creature(10001, "oval 30x22 #46b43c", null, 0, 0, "oval 8x8 #1e5a1e", 7, -15, 16, -11, 10, -22, monster);
		creature(10002, "oval 22x16 #7d3ca5", "oval 12x10 #a05ac8", 12, -14, "oval 20x8 #50286e", -4, -16, 18, -8, 16, -14, monster);
		creature(10003, "rect 20x28 #6e8c32", "oval 16x14 #96be50", 2, -35, "rect 6x18 #6e4b28", 12, -16, 18, -20, 12, -34, monster);
		creature(10004, "rect 16x30 #d2d2be", "oval 14x14 #f0f0e6", 1, -37, "oval 6x24 #8c6e46", 11, -18, 14, -22, 10, -36, monster);
		creature(10005, "oval 26x36 #b4c8f0", null, 0, 0, "oval 10x10 #4664b4", 6, -26, 16, -20, 10, -30, monster);

		// Wolf: 4 prepare (its last frame adds the rush hit, which follows the wolf), 5 rush
		// (loops for the rush time), 6 rush up and 7 rush down (never set), 8 rush done, 9 bite.
		creature(11001, "oval 64x30 #6e6e82", "oval 26x20 #9696b4", 34, -30, "rect 8x18 #46465a", 22, -9, 46, -20, 44, -30,
				new String[] { STAND, MOVE, "W 3 X* 3 R 2", DIE, "C 4 C2* 4", "DA 2 DB 2", "R1 3 R2 3", "R2 3 L 3", "L 3 S0 3", "W 3 B* 3 R 2" });
		// Mummy: 2 hit, 4 bolt, 5 on the enemy.
		creature(11002, "rect 30x54 #d2c8a0", "oval 22x22 #ebe1be", 2, -64, "rect 8x26 #aa9670", 18, -30, 26, -34, 20, -60,
				new String[] { STAND, MOVE, "W 4 X* 4 R 3", DIE, "W 4 U^ 4 R 3", "C 4 U^ 4 R 3" });
		// Vampire: 2 hit; 4-6 dash (5 loops to the map edge, hitting on every gesture); 7 bolt;
		// 8-10 into, as and out of bats; 11-13 the bats' dash; 14 on the enemy.
		creature(11003, "rect 28x56 #5a1e64", "oval 20x20 #f0dcdc", 2, -65, "rect 6x28 #be1e28", 17, -32, 26, -36, 20, -62,
				new String[] { STAND, MOVE, "W 3 X* 3 R 3", DIE, "C 3 C2 3", "DA* 3 DB* 3", "L 3 S0 3", "W 3 U^ 3 R 3",
						"V1 3 V2 3", "V2 3 V3 3", "V2 3 V1 3", "V2 3 V3 3", "VA* 3 VB* 3", "V3 3 V2 3", "W 3 U^ 3 R 3" });
		// Zombie: 2 bolt, 4 hit, 5 leap, 6 flight (loops to the map edge, hitting on every
		// gesture), 7 landing.
		creature(11005, "rect 34x52 #5a7850", "oval 24x22 #8caa78", 4, -62, "rect 10x28 #465f3c", 20, -30, 30, -32, 22, -58,
				new String[] { STAND, MOVE, "W 3 U^ 3 R 3", DIE, "W 3 X* 3 R 3", "C 4 R1 3", "R2* 3 R3* 3", "L 4 S0 3" });
		// Dragon: 2 fire (from the ground in front of it), 4 claw (pulls the players while it
		// plays), 5 bolt, 6 on the enemy.
		Body dragon = creature(11006, "oval 150x90 #b43c28", "oval 56x40 #dc6432", 80, -100, "rect 20x42 #781e14", 52, -21, 110, -20, 104, -96, null);
		// Set after creature and before model, which bakes the '!' point into the frames;
		// creature's default is the cast x, 104, on the ground.
		dragon.fire = new int[] { 120, 0 };
		model("spr/npc_11006.spr", new int[] { 11006 }, dragon,
				new String[] { STAND, MOVE, "W 4 U! 4 R 4", DIE, "W 4 X* 4 X 4 R 4", "W 4 U^ 4 R 4", "C 4 U^ 4 R 4" });
		// Samurai (also its second sprite): 2 hit, 4 bolt, 5 on the enemy, 6-8 hellfire
		// (prepare, slash until it wraps, done).
		creature(11008, "rect 30x54 #283278", "oval 22x20 #d2aa6e", 2, -63, "rect 4x42 #dcdcf0", 19, -36, 30, -34, 22, -60,
				new String[] { STAND, MOVE, "W 3 X* 3 R 3", DIE, "W 3 U^ 3 R 3", "C 3 U^ 3 R 3", "C 4 C2 4", "X* 3 W 3", "L 3 S0 3" });
	}

	/**
	 * A monster whose texture png/<id>.png holds body (fragment 0), limb (1) and head (2, if
	 * any). The head and limb are placed by their centres; strike and cast are its attack
	 * points. With anims null only the body is made.
	 */
	static Body creature(int id, String body, String head, int hx, int hy, String limb, int lx, int ly,
			int strikeX, int strikeY, int castX, int castY, String[] anims) throws IOException
	{
		Texture t = head == null ? texture("png", id, body, limb) : texture("png", id, body, limb, head);
		Body b = new Body();
		Part p = t.parts.get(0);
		// Centred half its height up, so its bottom rests on the origin: a 30x22 body centres at y
		// -11.
		b.body = new int[] { 0, 0, p.w, p.h, 0, -p.h / 2 };
		p = t.parts.get(1);
		// Every part of a monster names table index 0, its one texture.
		b.limb = new int[] { 0, 1, p.w, p.h, lx, ly };
		if (head != null)
		{
			p = t.parts.get(2);
			b.head = new int[] { 0, 2, p.w, p.h, hx, hy };
		}
		b.strike = new int[] { strikeX, strikeY };
		b.cast = new int[] { castX, castY };
		b.fire = new int[] { castX, 0 };
		if (anims != null)
			model("spr/npc_" + id + ".spr", new int[] { id }, b, anims);
		return b;
	}

	/**
	 * The parts of a model, each {table index, fragment id, width, height, centre x, centre y};
	 * head and extra may be null. strike, cast and fire are the attack points frames marked
	 * '*', '^' and '!' carry.
	 */
	static class Body
	{
		int[] body, head, limb, extra, strike, cast, fire;
	}

	/** Animations are gesture lists "<pose>[mark] <ticks> ..."; each pose becomes one frame. */
	static void model(String path, int[] files, Body b, String[] anims) throws IOException
	{
		Sprite s = new Sprite(path, files);
		Map<String, Integer> frames = new HashMap<String, Integer>();
		for (String anim : anims)
		{
			String[] f = anim.split(" ");
			int[] gestures = new int[f.length];
			// Tokens come in pose, ticks pairs; a pose with no ticks after it throws.
			for (int i = 0; i < f.length; i += 2)
			{
				// One frame per distinct token, mark included, shared by all animations of the
				// model.
				if (!frames.containsKey(f[i]))
					frames.put(f[i], s.frame(pose(b, f[i])));
				gestures[i] = frames.get(f[i]);
				gestures[i + 1] = Integer.parseInt(f[i + 1]);
			}
			s.anim(gestures);
		}
		s.write();
	}

	static int[][] pose(Body b, String name)
	{
		char mark = name.charAt(name.length() - 1);
		// A name missing from POSES gives null, and get then throws NullPointerException.
		Map<String, Integer> v = POSE.get("*^!".indexOf(mark) >= 0 ? name.substring(0, name.length() - 1) : name);
		int dx = get(v, "dx", 0), dy = get(v, "dy", 0), sy = get(v, "sy", 100), lean = get(v, "lean", 0);
		int size = get(v, "size", 100);
		int[] body = b.body, head = b.head, limb = b.limb;
		int w = body[2], h = body[3];
		// how far the top of the body sinks when it is squashed on its feet
		int sink = h - h * sy / 100;
		List<int[]> items = new ArrayList<int[]>();
		if (get(v, "lying", 0) == 1)
		{
			boolean tall = h > w;
			// A tall body lies turned 90 degrees, so its width becomes its height; a wide one
			// stays level, squashed to 60%.
			int lie = tall ? w : h * 6 / 10;
			// Centred half its lying height up, so it rests on the floor: a 30x22 body lies 13
			// high, centred at -6.
			items.add(P(body[0], body[1], 0, -lie / 2, 100, tall ? 100 : 60, tall ? 90 : 0));
			if (head != null)
				items.add(P(head[0], head[1], tall ? -h / 2 - head[2] / 2 + 2 : w / 2 + head[2] / 2 - 4, -head[3] / 2, 100, 100, 0));
			if (b.extra != null)
				items.add(P(b.extra[0], b.extra[1], -h / 4, -lie - b.extra[2] / 2 + 4, 100, 100, 90));
			items.add(P(limb[0], limb[1], (tall ? h : w) / 4, -limb[2] / 2 - 1, 100, 100, 90));
		}
		else
		{
			// Moving the centre down half the sink keeps the squashed body's bottom in place; the
			// head, on top, drops the whole sink.
			items.add(P(body[0], body[1], dx + body[4], dy + body[5] + sink / 2, 100, sy, lean));
			if (head != null)
				items.add(P(head[0], head[1], dx + head[4] + get(v, "hx", 0) + lean / 2, dy + head[5] + sink, 100, 100, 0));
			if (b.extra != null)
				items.add(P(b.extra[0], b.extra[1], dx + b.extra[4] + lean / 4, dy + b.extra[5] + sink / 2, 100, 100, 0));
			int ls = get(v, "ls", 100);
			items.add(P(limb[0], limb[1], dx + limb[4] + get(v, "lx", 0), dy + limb[5] + get(v, "ly", 0) + sink / 2, ls, ls, get(v, "rot", 0)));
		}
		// the box holds body and head standing
		int top = h, left = -w / 2, right = w / 2;
		if (head != null)
		{
			top = Math.max(top, -(head[5] - head[3] / 2));
			left = Math.min(left, head[4] - head[2] / 2);
			right = Math.max(right, head[4] + head[2] / 2);
		}
		items.add(B(dx + left, dy - top, right - left, top));
		// Unmarked frames carry no mount point.
		int[] point = mark == '*' ? b.strike : mark == '^' ? b.cast : mark == '!' ? b.fire : null;
		if (point != null)
			items.add(M(dx + point[0], dy + point[1]));
		// the whole pose at its size, around the feet
		for (int[] item : items)
		{
			// Scales every position around the feet, plus box sizes and fragment scales, by size%.
			// P keeps its position at 3 and 4, behind index and fragment. At size 40 a 100%
			// fragment is drawn at 40%.
			int from = item[0] == 'P' ? 3 : 1;
			item[from] = item[from] * size / 100;
			item[from + 1] = item[from + 1] * size / 100;
			if (item[0] == 'P')
			{
				item[5] = item[5] * size / 100;
				item[6] = item[6] * size / 100;
			}
			else if (item[0] == 'B')
			{
				item[3] = item[3] * size / 100;
				item[4] = item[4] * size / 100;
			}
		}
		return items.toArray(new int[0][]);
	}

	static int get(Map<String, Integer> values, String key, int otherwise)
	{
		Integer value = values.get(key);
		return value == null ? otherwise : value;
	}

	// ---------------------------------------------------------------- attacks and effects

	/**
	 * Attack sprites (spr/att_<id>.spr): animation 0 plays once where the attack starts (flipped
	 * when facing left), its boxes are what it hits; projectiles loop it while they fly (rotated
	 * along their path, so their art points right). col_<id> are hit sparks played once.
	 */
	static void attacks() throws IOException
	{
		// Melee slash: 0 once, reaching 100 px ahead of the attack point; 1 loops around the
		// Wolf's attack point during its rush.
		Sprite s = new Sprite("spr/att_6001.spr", texture("png", 6001, "oval 64x18 #ffeb64", "oval 40x40 #ffc83c90").id);
		s.frame(P(0, 0, 22, -14, 60, 60, -25), B(0, -40, 60, 50));
		s.frame(P(0, 0, 45, -8, 100, 100, -10), B(0, -40, 100, 50));
		s.frame(P(0, 0, 60, 0, 110, 70, 0), B(20, -30, 80, 40));
		s.frame(P(0, 1, 0, -5, 100, 100, 0), B(-30, -35, 70, 45));
		s.frame(P(0, 1, 4, -5, 120, 110, 0), B(-30, -35, 70, 45));
		// Frame, ticks pairs: frames 0 to 2 at 2 ticks each, 6/16 s once through.
		s.anim(0, 2, 1, 2, 2, 2);
		s.anim(3, 2, 4, 2);
		s.write();

		// Arrow or bolt.
		s = new Sprite("spr/att_6002.spr", texture("png", 6002, "rect 26x4 #dcc8a0").id);
		s.frame(P(0, 0, 0, 0, 100, 100, 0), B(-12, -6, 24, 12));
		s.frame(P(0, 0, 1, 0, 100, 130, 0), B(-12, -6, 24, 12));
		s.anim(0, 4, 1, 4);
		s.write();

		// Orb: flies to the enemy or bursts on it.
		s = new Sprite("spr/att_6003.spr", texture("png", 6003, "oval 24x24 #c864ff").id);
		s.frame(P(0, 0, 0, -15, 60, 60, 0), B(-20, -40, 40, 50));
		s.frame(P(0, 0, 0, -15, 100, 100, 0), B(-20, -40, 40, 50));
		s.frame(P(0, 0, 0, -15, 130, 130, 0), B(-20, -40, 40, 50));
		s.anim(0, 2, 1, 3, 2, 3);
		s.write();

		// Extra attack burst of every job.
		s = new Sprite("spr/att_6004.spr", texture("png", 6004, "oval 40x40 #ff9628").id);
		s.frame(P(0, 0, 10, -15, 50, 50, 0), B(-20, -40, 60, 50));
		s.frame(P(0, 0, 25, -18, 100, 100, 0), B(-15, -45, 90, 55));
		s.frame(P(0, 0, 35, -18, 130, 130, 0), B(0, -45, 90, 55));
		s.anim(0, 2, 1, 3, 2, 3);
		s.write();

		// Dragon fire, a column rising from the ground. DragonAttObj adds the next column 150 px
		// further on each update while getCurrentFrame() == 3, which is while gesture 2 shows; a
		// gesture of 0 ticks lasts exactly one update, so each column adds one.
		s = new Sprite("spr/att_6005.spr", texture("png", 6005, "oval 50x72 #ff5014", "oval 28x40 #ffdc3c").id);
		s.frame(P(0, 0, 0, -14, 80, 40, 0), B(-20, -28, 40, 28));
		s.frame(P(0, 0, 0, -36, 100, 100, 0), P(0, 1, 0, -22, 100, 100, 0), B(-25, -72, 50, 72));
		s.frame(P(0, 0, 0, -30, 90, 80, 0), P(0, 1, 0, -18, 80, 70, 0), B(-22, -58, 44, 58));
		// Gesture 2 is frame 1 again at 0 ticks, the one update that adds the next column.
		s.anim(0, 2, 1, 3, 1, 0, 2, 3);
		s.write();

		spark("spr/col_7001.spr", texture("png", 7001, "oval 24x24 #fffac8"), 0, 1, 2, 2);
		spark("spr/col_7002.spr", texture("png", 7002, "oval 36x36 #ff6432"), 0, 1, 2, 2);
	}

	/** One shape growing at (0, y) over three gestures of the given ticks. */
	static void spark(String path, Texture t, int y, int... ticks) throws IOException
	{
		Sprite s = new Sprite(path, t.id);
		s.frame(P(0, 0, 0, y, 50, 50, 0));
		s.frame(P(0, 0, 0, y, 100, 100, 0));
		s.frame(P(0, 0, 0, y, 130, 130, 0));
		s.anim(0, ticks[0], 1, ticks[1], 2, ticks[2]);
		s.write();
	}

	/** Effects drawn at a model's feet, and the treasure chest of the chapter's end. */
	static void effects() throws IOException
	{
		// extra attack flash, on every model
		spark("spr/att_6400.spr", texture("png", 6400, "oval 50x64 #ffff9680"), -26, 2, 2, 2);

		// revive: a column of light
		Sprite s = new Sprite("spr/att_6491.spr", texture("png", 6491, "rect 36x80 #b4ffb480").id);
		s.frame(P(0, 0, 0, -12, 100, 30, 0));
		s.frame(P(0, 0, 0, -40, 100, 100, 0));
		s.frame(P(0, 0, 0, -40, 60, 100, 0));
		s.anim(0, 3, 1, 4, 2, 4);
		s.write();

		// recover: rising drops
		s = new Sprite("spr/att_6492.spr", texture("png", 6492, "oval 14x14 #50ff64").id);
		s.frame(P(0, 0, -10, -20, 100, 100, 0), P(0, 0, 8, -30, 100, 100, 0));
		s.frame(P(0, 0, -10, -34, 100, 100, 0), P(0, 0, 8, -44, 100, 100, 0), P(0, 0, 0, -26, 100, 100, 0));
		s.frame(P(0, 0, -10, -48, 70, 70, 0), P(0, 0, 8, -58, 70, 70, 0), P(0, 0, 0, -40, 70, 70, 0));
		s.anim(0, 3, 1, 3, 2, 3);
		s.write();

		// level up: a ring rising along the body
		s = new Sprite("spr/att_6493.spr", texture("png", 6493, "oval 48x12 #ffd228").id);
		s.frame(P(0, 0, 0, -4, 100, 100, 0));
		s.frame(P(0, 0, 0, -20, 100, 100, 0));
		s.frame(P(0, 0, 0, -36, 100, 100, 0));
		s.frame(P(0, 0, 0, -52, 70, 100, 0));
		s.anim(0, 3, 1, 3, 2, 3, 3, 3);
		s.write();

		// the priest's aura under its feet (stretched to its range by the code), without and
		// with the HP aura; the auras on the others; the HP added by an aura
		pulse("spr/att_6217.spr", texture("png", 6217, "oval 180x28 #78b4ff70"), -6);
		pulse("spr/att_6218.spr", texture("png", 6218, "oval 180x28 #78ff9670"), -6);
		pulse("spr/eff_20021.spr", texture("png", 20021, "oval 44x60 #78b4ff50"), -26);
		pulse("spr/eff_20022.spr", texture("png", 20022, "oval 44x60 #78ff9650"), -26);
		rise("spr/att_6219.spr", texture("png", 6219, "oval 16x16 #96ffb4"));
		rise("spr/eff_20023.spr", texture("png", 20023, "oval 12x12 #96ffb4"));

		// Treasure chest, drawn at half size from its bottom. Paused on gesture 0 (closed); once
		// played, opening ends when getCurrentFrame() == gestures - 1, i.e. on gesture 2 (open),
		// which is also what an opened chest shows (getFrameCount() - 2).
		s = new Sprite("spr/eff_21003.spr", texture("png", 21003, "rect 136x88 #a0642d", "rect 148x36 #6e4119", "oval 96x44 #ffdc50").id);
		s.frame(P(0, 0, 0, -44, 100, 100, 0), P(0, 1, 0, -106, 100, 100, 0));
		s.frame(P(0, 0, 0, -44, 100, 100, 0), P(0, 1, -6, -118, 100, 100, -15));
		s.frame(P(0, 2, 0, -92, 100, 100, 0), P(0, 0, 0, -44, 100, 100, 0), P(0, 1, -50, -112, 100, 100, -30));
		s.anim(0, 4, 1, 3, 2, 6, 2, 6);
		s.write();
	}

	/** A looping glow at (0, y). */
	static void pulse(String path, Texture t, int y) throws IOException
	{
		Sprite s = new Sprite(path, t.id);
		s.frame(P(0, 0, 0, y, 100, 100, 0));
		s.frame(P(0, 0, 0, y, 96, 88, 0));
		s.anim(0, 8, 1, 8);
		s.write();
	}

	/** A shape rising above the head, played once. */
	static void rise(String path, Texture t) throws IOException
	{
		Sprite s = new Sprite(path, t.id);
		s.frame(P(0, 0, 0, -30, 60, 60, 0));
		s.frame(P(0, 0, 0, -44, 100, 100, 0));
		s.frame(P(0, 0, 0, -58, 80, 80, 0));
		s.anim(0, 3, 1, 3, 2, 3);
		s.write();
	}

	/**
	 * The logo, drawn at half size in the middle of the screen; the logo stage ends when its
	 * animation stops (1.5 s). Its texture id is outside the game's ids, since logo/<id>.png and
	 * png/<id>.png are the same archive key.
	 */
	static void logo() throws IOException
	{
		Sprite s = new Sprite("logo/lakooop.spr", texture("logo", 30001, "oval 200x200 #e8783c", "rect 320x56 #5a3214").id);
		s.frame(P(0, 0, 0, 0, 40, 40, 0));
		s.frame(P(0, 0, 0, 0, 80, 80, 0), P(0, 1, 0, 0, 60, 100, 0));
		s.frame(P(0, 0, 0, 0, 100, 100, 0), P(0, 1, 0, 0, 100, 100, 0));
		// 6 + 6 + 12 = 24 ticks, which is 1.5 s at 16 ticks a second.
		s.anim(0, 6, 1, 6, 2, 12);
		s.write();
	}

	// ---------------------------------------------------------------- file writers

	/** A placed fragment: table index, fragment id, centre, scale in %, rotation in degrees. */
	static int[] P(int index, int fragment, int x, int y, int scaleX, int scaleY, int rotation)
	{
		// The leading kind letter lets pose and write tell items apart; every item keeps its own
		// fields from index 1.
		return new int[] { 'P', index, fragment, x, y, scaleX, scaleY, rotation };
	}

	/** A collision box (type 0). */
	static int[] B(int x, int y, int w, int h)
	{
		return new int[] { 'B', x, y, w, h };
	}

	/** An attack mount point (type 0). */
	static int[] M(int x, int y)
	{
		return new int[] { 'M', x, y };
	}

	/** A .spr file: fragment table (index = position), frames, animations. */
	static class Sprite
	{
		String path;
		int[] files;
		List<int[][]> frames = new ArrayList<int[][]>();
		List<int[]> anims = new ArrayList<int[]>();

		Sprite(String path, int... files)
		{
			this.path = path;
			this.files = files;
		}

		int frame(int[]... items)
		{
			frames.add(items);
			// The index is what anim's gesture pairs name.
			return frames.size() - 1;
		}

		/** Pairs of frame index and duration in ticks. */
		void anim(int... gestures)
		{
			anims.add(gestures);
		}

		void write() throws IOException
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Counts, table indexes and anim bytes go through writeByte, which keeps the low 8
			// bits: more than 255 files, frames or animations would wrap.
			out.writeByte(files.length);
			for (int i = 0; i < files.length; i++)
			{
				out.writeByte(i);
				// Texture ids are written as shorts, keeping the low 16 bits, so 30001 fits.
				out.writeShort(files[i]);
			}
			out.writeByte(frames.size());
			for (int[][] frame : frames)
			{
				// Per frame: placed fragments, then boxes, then mount points, each group after its
				// count, whatever order the items came in.
				for (char kind : new char[] { 'P', 'B', 'M' })
				{
					int count = 0;
					for (int[] item : frame)
						count += item[0] == kind ? 1 : 0;
					out.writeByte(count);
					for (int[] item : frame)
					{
						if (item[0] != kind)
							continue;
						if (kind == 'P')
						{
							out.writeByte(item[1]);
							out.writeByte(item[2]);
							out.writeShort(item[3]);
							out.writeShort(item[4]);
							// Scales are one byte each; 130 is written as 0x82, and a scale above
							// 255 would wrap.
							out.writeByte(item[5]);
							out.writeByte(item[6]);
							out.writeShort(item[7]);
							out.writeByte(10); // opaque
							out.writeByte(0); // not flipped
						}
						else if (kind == 'B')
						{
							out.writeByte(0);
							for (int i = 1; i <= 4; i++)
								out.writeShort(item[i]);
						}
						else
						{
							out.writeByte(0);
							out.writeShort(0);
							out.writeShort(item[1]);
							out.writeShort(item[2]);
							out.writeShort(0);
						}
					}
				}
			}
			out.writeByte(anims.size());
			for (int i = 0; i < anims.size(); i++)
			{
				int[] gestures = anims.get(i);
				// Gesture count, the animation's index, 0, then the frame and tick bytes in pairs;
				// ticks above 255 would wrap.
				out.writeByte(gestures.length / 2);
				out.writeByte(i);
				out.writeByte(0);
				for (int g : gestures)
					out.writeByte(g);
			}
			// The path is under src/main/assets relative to the working directory, so the tool
			// must run from the repository root.
			save(ASSETS + path, bytes.toByteArray());
		}
	}

	/** A fragment: one solid shape, "rect|oval <w>x<h> #rrggbb[aa]", at x in its texture. */
	static class Part
	{
		int x, w, h;
		boolean oval;
		Color color;
	}

	/** A texture and its fragment file, dir "png" (fr/) or "logo" (logo/). */
	static class Texture
	{
		String dir;
		int id;
		List<Part> parts = new ArrayList<Part>();
		/** False for a texture swapped in over another's .fr (ModelSprite), which has none. */
		boolean fr = true;

		void write() throws IOException
		{
			// As wide as the last fragment's end and as tall as the tallest: 64x18 and 40x40 give
			// 106x40.
			int width = 0, height = 0;
			for (Part p : parts)
			{
				width = Math.max(width, p.x + p.w);
				height = Math.max(height, p.h);
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(parts.size());
			for (int i = 0; i < parts.size(); i++)
			{
				Part p = parts.get(i);
				g.setColor(p.color);
				if (p.oval)
					g.fillOval(p.x, 0, p.w, p.h);
				else
					g.fillRect(p.x, 0, p.w, p.h);
				out.writeByte(i);
				out.writeShort(p.x);
				// Every fragment sits at the top of its texture; shorter ones leave clear space
				// below.
				out.writeShort(0);
				out.writeShort(p.w);
				out.writeShort(p.h);
			}
			out.writeByte(0); // normal alpha blending
			g.dispose();
			// Only the .fr is skipped; the png is always written.
			if (fr)
				save(ASSETS + (dir.equals("logo") ? "logo/" : "fr/") + id + ".fr", bytes.toByteArray());
			File png = new File(ART + dir + "/" + id + ".png");
			png.getParentFile().mkdirs();
			ImageIO.write(image, "png", png);
		}
	}

	static Texture texture(String dir, int id, String... shapes)
	{
		Texture t = new Texture();
		t.dir = dir;
		t.id = id;
		int x = 0;
		for (String shape : shapes)
		{
			String[] f = shape.split(" ");
			Part p = new Part();
			p.oval = f[0].equals("oval");
			p.w = Integer.parseInt(f[1].split("x")[0]);
			p.h = Integer.parseInt(f[1].split("x")[1]);
			long rgba = Long.parseLong(f[2].substring(1), 16);
			// Six hex digits give opaque RGB, eight give RGBA, as in Art.
			p.color = f[2].length() == 9 ? new Color((int) (rgba >> 24), (int) (rgba >> 16) & 255, (int) (rgba >> 8) & 255, (int) rgba & 255)
					: new Color((int) rgba);
			// x is the sum of the earlier widths plus 2 per gap: shapes 64 and 40 wide sit at 0
			// and 66.
			p.x = x;
			// a transparent gap, so filtering does not bleed one shape into the next
			x += p.w + 2;
			t.parts.add(p);
		}
		TEXTURES.put(dir + "/" + id, t);
		return t;
	}

	static void save(String path, byte[] data) throws IOException
	{
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}
}
