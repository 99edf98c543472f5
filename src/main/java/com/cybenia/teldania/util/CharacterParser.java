package com.cybenia.teldania.util;

/**
 * The newer package's name for {@link com.teldania.golf.sidebar.CharacterParser}.
 */
public class CharacterParser extends com.teldania.golf.sidebar.CharacterParser {

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }
}
