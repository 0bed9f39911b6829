import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Makes the placeholder art: one solid shape per image, with an optional word on it.
 * Usage: java -Djava.awt.headless=true tools/Art.java tools/art/*.txt
 * Each line of a list: <path under src/main> <w>x<h> <#rrggbb or #rrggbbaa> [rect|oval|frame|ring|cells] [word ...]
 * Lines starting with # are comments. "frame" is an outlined box (for windows and bars), "ring" an
 * outlined circle; "cells" draws the word's characters in the colour on a clear ground, one per
 * cell of w / length pixels (for the number strips the code cuts into cells).
 */
public class Art
{
	public static void main(String[] args) throws IOException
	{
		for (String list : args)
		{
			for (String line : Files.readAllLines(new File(list).toPath(), StandardCharsets.UTF_8))
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				make(line.split("\\s+"));
			}
		}
	}

	static void make(String[] f) throws IOException
	{
		String[] size = f[1].split("x");
		int w = Integer.parseInt(size[0]);
		int h = Integer.parseInt(size[1]);
		// Parsed as a long, since eight hex digits overflow an int. Six digits give opaque RGB,
		// eight give RGBA: #ff000080 is red at alpha 128.
		long rgba = Long.parseLong(f[2].substring(1), 16);
		Color color = f[2].length() == 9 ? new Color((int) (rgba >> 24), (int) (rgba >> 16) & 255,
						(int) (rgba >> 8) & 255, (int) rgba & 255) : new Color((int) rgba);
		// A fourth field that is no shape name starts the word, and the shape is rect.
		String shape = f.length > 3 && f[3].matches("rect|oval|frame|ring|cells") ? f[3] : "rect";
		int first = f.length > 3 && f[3].equals(shape) ? 4 : 3;
		String word = String.join(" ", java.util.Arrays.copyOfRange(f, Math.min(first, f.length), f.length));

		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(color);
		if (shape.equals("oval"))
			g.fillOval(0, 0, w, h);
		else if (shape.equals("ring"))
		{
			// The stroke is an eighth of the smaller side, at least 1, inset by half so it stays
			// inside: 64x48 draws a 6 px ring at (3, 3), 58x42.
			int line = Math.max(1, Math.min(w, h) / 8);
			g.setStroke(new BasicStroke(line));
			g.drawOval(line / 2, line / 2, w - line, h - line);
		}
		else if (shape.equals("cells"))
		{
			// A cells line must have a word: with none, w / 0 throws ArithmeticException.
			int cell = w / word.length();
			int points = h;
			FontMetrics m;
			Rectangle2D box;
			do
			{
				g.setFont(new Font("DejaVu Sans", Font.BOLD, points));
				m = g.getFontMetrics();
				box = g.getFont().createGlyphVector(g.getFontRenderContext(), word).getVisualBounds();
			}
			while ((m.charWidth('0') > cell - 1 || box.getHeight() > h - 2) && --points > 5);
			for (int i = 0; i < word.length(); i++)
				g.drawString(word.substring(i, i + 1), i * cell + (cell - m.charWidth(word.charAt(i))) / 2,
								(int) ((h - box.getHeight()) / 2 - box.getY()));
			word = "";
		}
		else
			g.fillRect(0, 0, w, h);
		if (shape.equals("frame"))
		{
			int line = Math.max(1, Math.min(w, h) / 16);
			g.setColor(color.darker().darker());
			g.setStroke(new BasicStroke(line));
			g.drawRect(line / 2, line / 2, w - line, h - line);
		}
		if (!word.isEmpty())
		{
			// Weighted brightness out of 255000; above 128000, about half, the colour counts as
			// light and takes black text.
			boolean light = color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 > 128000;
			g.setColor(light ? Color.BLACK : Color.WHITE);
			// Two thirds of h, kept within 6 to 28 points: h 30 starts at 20, then shrinks to fit
			// w less 2.
			int points = Math.max(6, Math.min(h * 2 / 3, 28));
			FontMetrics m;
			do
			{
				g.setFont(new Font("DejaVu Sans", Font.BOLD, points));
				m = g.getFontMetrics();
			}
			while (m.stringWidth(word) > w - 2 && --points > 5);
			g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
		}
		g.dispose();
		File out = new File("src/main", f[0]);
		out.getParentFile().mkdirs();
		ImageIO.write(image, "png", out);
	}
}
