/*
 * Reads lines one character at a time and records which terminator ended each line: LF, CR, CRLF,
 * or none at end of stream. Call getLineSeparator after each readLine to learn how the line ended.
 */
package jp.co.brivonix.simap.pc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * 最後に読んだ行がどの改行で終わったかを返すBufferedReader
 */
public class BufferedReaderEx extends BufferedReader {

	/**
	 * 改行の種類
	 */
	public enum LineSeparator {
		/** 改行なし(ファイルの終わり) */
		NONE,
		/** LF */
		LF,
		/** CR */
		CR,
		/** CR+LF */
		CRLF
	}

	/** 最後に読んだ行の改行 */
	private LineSeparator lineSeparator = LineSeparator.NONE;

	public BufferedReaderEx(Reader in) {
		super(in);
	}

	/**
	 * 1行読み込む(改行は含まない)
	 * 改行の種類はgetLineSeparatorで取得する
	 */
	@Override
	public String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = read()) != -1) {
			if (c == '\n') {
				lineSeparator = LineSeparator.LF;
				return sb.toString();
			}
			if (c == '\r') {
				// mark(1) lets the reader look one character past the CR. If that character is not
				// LF, reset returns it for the next line, so "a\rb" gives "a" with CR and then
				// "b".
				mark(1);
				if (read() == '\n') {
					lineSeparator = LineSeparator.CRLF;
				} else {
					reset();
					lineSeparator = LineSeparator.CR;
				}
				return sb.toString();
			}
			sb.append((char) c);
		}
		lineSeparator = LineSeparator.NONE;
		// An empty buffer at end of stream returns null, so "x\n" yields "x" and then null, not an
		// empty last line.
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * 最後に読んだ行の改行を取得
	 * @return 改行の種類
	 */
	public LineSeparator getLineSeparator() {
		return lineSeparator;
	}
}
