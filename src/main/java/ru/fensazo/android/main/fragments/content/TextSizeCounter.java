/*
 * Estimates how text wraps into lines of a given pixel width using Paint.measureText. Each
 * newline-separated paragraph is split on whitespace, words too wide for a line are cut into
 * character chunks, and words and chunks are packed greedily into lines joined by single spaces.
 */
package ru.fensazo.android.main.fragments.content;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextSizeCounter {
  public static int getLineCount(String text, float width, Paint paint) {
    return splitWordsIntoStringsThatFit(text, width, paint).size();
  }

  public static List<String> splitWordsIntoStringsThatFit(String txt, float bWidth, Paint textPaint) {
    List<String> lines = new ArrayList<>();
    List<String> line = new ArrayList<>();

    // An empty paragraph still splits into one empty word, which produces an empty line, so blank
    // lines are counted.
    for (String inline : txt.split("\\n")) {
      for (String s : inline.split("\\s")) {
        // The comparison is strict, so a word exactly bWidth wide goes to splitIntoStringsThatFit,
        // which returns it whole because that check uses <=.
        if (textPaint.measureText(s) < bWidth) {
          processFitChunk(bWidth, textPaint, lines, line, s);
        } else {
          for (String chunk : splitIntoStringsThatFit(s, bWidth, textPaint)) {
            processFitChunk(bWidth, textPaint, lines, line, chunk);
          }
        }
      }

      if (!line.isEmpty()) {
        lines.add(TextUtils.join(" ", line));
        line.clear();
      }
    }

    return lines;
  }

  private static List<String> splitIntoStringsThatFit(String str, float bWidth, Paint textPaint) {
    if (TextUtils.isEmpty(str) || textPaint.measureText(str) <= bWidth) {
      return Arrays.asList(str);
    }

    int s = 0;
    int e = 1;
    List<String> chunks = new ArrayList<>();
    // Grows the window [s, e) one character at a time and cuts before the character that made it
    // reach bWidth. With every character 10 wide and bWidth 25, "abc" measures 30 at e=3, so "ab"
    // is emitted and s moves to 2; "cd" measures 20 and is emitted at the end, giving [ab, cd].
    while (e <= str.length()) {
      if (textPaint.measureText(str.substring(s, e)) >= bWidth) {
        chunks.add(str.substring(s, e - 1));
        s = e - 1;
      }

      if (e == str.length()) {
        chunks.add(str.substring(s, e));
      }
      ++e;
    }
    return chunks;
  }

  // Appends the chunk to the current line; if the line gets too wide, the line without it is
  // stored and the chunk starts a new line.
  private static void processFitChunk(float maxWidth, Paint paint, List<String> lines, List<String> line, String s) {
    line.add(s);
    if (paint.measureText(TextUtils.join(" ", line)) >= maxWidth) {
      line.remove(line.size() - 1);
      lines.add(TextUtils.join(" ", line));
      line.clear();
      line.add(s);
    }
  }
}
