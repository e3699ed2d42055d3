package com.brinemex.xtremefontengine;

import java.util.LinkedList;

import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * <div class="bd-french">d'informations de classe glyph glyph.</div>
 * <div class="bd-italian">glifo classe informazioni glifo.</div>
 * <div class="bd-portuguese">classe glyph informações glifo.</div>
 * <div class="bd-spanish">classe información glifo glifo.</div>
 * <div class="bd-danish">glyph klasse glyph oplysninger.</div>
 * <div class="bd-dutch">glyph klasse glyph informatie.</div>
 * <div class="bd-english">glyph class glyph information.</div>
 * <div class="bd-finnish">Font luokka fontin tiedot.</div>
 * <div class="bd-swedish">font klass font information.</div>
 * <div class="bd-norwegian">font klasse font information.</div>
 * <div class="bd-german">Schriftart Klasse Schriftart Informationen.</div>
 */
class GlyphInfo {
    public int[] getW1() {
        return W1;
    }

    public String getCharName() {
        return CharName;
    }

    /**
     * <div class="bd-french">Définit le nom du personnage</div>
     * <div class="bd-italian">Imposta il nome del carattere</div>
     * <div class="bd-portuguese">Define o nome do caractere</div>
     * <div class="bd-spanish">conjunto nombre del carácter</div>
     * <div class="bd-danish">Indstiller navnet på karakteren</div>
     * <div class="bd-dutch">Stelt naam van het teken</div>  
     * <div class="bd-english">Sets the name of the character</div> 
     * <div class="bd-finnish">Asettaa nimen hahmon</div>
     * <div class="bd-swedish">ställer in namnet på personen</div>
     * <div class="bd-norwegian">Angir navnet på karakteren</div>
     * <div class="bd-german">stellt den Namen der Figur</div>
     *
     * @param charName
     */
    public void setCharName(String charName) {
        CharName = charName;
    }

    public void setWX(int wX) {
        WX = wX;
    }

    public void setWY(int wY) {
        WY = wY;
    }

    public LinkedList<Ligature> getLigature() {
        return ligatures;
    }

    public void setValueOfCharMetrics(int valueOfCharMetrics) {
        this.ValueOfCharMetrics = valueOfCharMetrics;
    }

    public int getW1Y() {
        return W1Y;
    }

    public void setW1(int[] w1) {
        W1 = w1;
    }

    public int[] getVV() {
        return VV;
    }

    public int[] getW() {
        return W;
    }

    public void setW(int[] w) {
        W = w;
    }

    public int[] getW0() {
        return W0;
    }

    /**
     * <div class="bd-french">Obtenir des valeurs de w0 X</div>
     * <div class="bd-italian">Ottenere i valori di w0 X</div>
     * <div class="bd-portuguese">obter os valores de 0</div>
     * <div class="bd-spanish">obtener los valores de w0 X</div>
     * <div class="bd-danish">få værdierne for w0 X</div>
     * <div class="bd-dutch">krijgen waarden van w0 X</div>  
     * <div class="bd-english">get values of w0 X</div> 
     * <div class="bd-finnish">hankkia arvot w0 X</div>
     * <div class="bd-swedish">få värden av w0 X</div>   
     * <div class="bd-norwegian">få verdiene av w0 X</div>
     * <div class="bd-german">erhalten Werte der w0 X</div>
     *
     * @return
     */
    public int getW0X() {
        return W0X;
    }

    /**
     * <div class="bd-french">définir les valeurs de w1 Y</div>
     * <div class="bd-italian">imposta i valori di w1 J</div>
     * <div class="bd-portuguese">definir os valores de w1 J</div>
     * <div class="bd-spanish">conjunto de valores de w1 J</div>
     * <div class="bd-danish">sæt værdier w1 J</div>
     * <div class="bd-dutch">set waarden w1 J</div>  
     * <div class="bd-english">set values w1 J</div>  
     * <div class="bd-finnish">asettaa arvot w1 J</div>
     * <div class="bd-swedish">ställa värden w1 J</div>  
     * <div class="bd-norwegian">sette verdiene w1 j </div>>
     * <div class="bd-german">set-Werte w1 J</div>
     *
     * @param w1y
     */
    public void setW1Y(int w1y) {
        W1Y = w1y;
    }

    public int getW1X() {
        return W1X;
    }

    /**
     * <div class="bd-french">obtenir des valeurs de w Y</div>
     * <div class="bd-italian">ottenere i valori di w Y</div>
     * <div class="bd-portuguese">obter os valores de w Y</div>
     * <div class="bd-spanish">obtener los valores de w Y</div>
     * <div class="bd-danish">få værdierne w Y</div>
     * <div class="bd-dutch">krijgen waarden w Y</div>  
     * <div class="bd-english">get values w Y</div> 
     * <div class="bd-finnish">hankkia arvot w y</div>
     * <div class="bd-swedish">få värden w Y</div>  
     * <div class="bd-norwegian">å få verdiene w y</div>
     * <div class="bd-german">erhalten Werte w Y</div>
     *
     * @return
     */
    public int getWY() {
        return WY;
    }

    public int getWX() {
        return WX;
    }

    /**
     * <div class="bd-french">Obtenir des valeurs de w0 Y</div>
     * <div class="bd-italian">Ottenere i valori di w0 Y</div>
     * <div class="bd-portuguese">obter os valores de 0</div>
     * <div class="bd-spanish">obtener los valores de w0 y</div>
     * <div class="bd-danish">få værdierne for w0 Y</div>
     * <div class="bd-dutch">krijgen waarden van w0 Y</div>  
     * <div class="bd-english">get values of w0 Y</div> 
     * <div class="bd-finnish">hankkia arvot w0 Y</div>
     * <div class="bd-swedish">få värden av w0 Y</div>   
     * <div class="bd-norwegian">få verdiene av w0 Y</div>
     * <div class="bd-german">erhalten Werte der w0 Y</div>
     *
     * @return
     */
    public int getW0Y() {
        return W0Y;
    }

    public void setW0Y(int w0y) {
        W0Y = w0y;
    }

    /**
     * <div class="bd-french">Obtenir le caractère métrique de valeur</div>
     * <div class="bd-italian">Ottenere il carattere valore metrico</div>
     * <div class="bd-portuguese">Obter caráter métrico Valor</div>
     * <div class="bd-spanish">Obtener carácter métrico valor</div>
     * <div class="bd-danish">Hent tegnet metrisk verdi</div>
     * <div class="bd-dutch">Krijg karakter metrische waarde</div>   
     * <div class="bd-english">Get character metrics value</div>
     * <div class="bd-finnish">Tee merkki metrinen arvo</div>
     * <div class="bd-swedish">Hämta karaktär metrisk värde</div>  
     * <div class="bd-norwegian">Hent karakteren metriske verdi</div>
     * <div class="bd-german">Holen Sie Zeichen metrischen Wert</div>
     *
     * @return
     */
    public int getValueOfCharMetrics() {
        return ValueOfCharMetrics;
    }

    public int[] VV;

    public int WX = Integer.MAX_VALUE;

    public void setVV(int[] vV) {
        VV = vV;
    }

    public void setW0X(int w0x) {
        W0X = w0x;
    }

    public void setW0(int[] w0) {
        W0 = w0;
    }

    public void setLigature(LinkedList<Ligature> ligature) {
        ligatures = ligature;
    }

    public void setW1X(int w1x) {
        W1X = w1x;
    }

    public void setCharIndex(int charIndex) {
        CharIndex = charIndex;
    }

    public int getCharIndex() {
        return CharIndex;
    }

    public void setCharbounding(Integer[] charbounding) {
        this.charbounding = charbounding;
    }

    public void setCharInderHex(String charInderHex) {
        CharInderHex = charInderHex;
    }

    public Integer[] getCharbounding() {
        return charbounding;
    }

    public String getCharInderHex() {
        return CharInderHex;
    }

    LinkedList<Ligature> ligatures;

    public int WY = Integer.MAX_VALUE;

    public String CharName;

    public int ValueOfCharMetrics;

    public int W0Y = Integer.MAX_VALUE;

    public int CharIndex;

    public int[] W1;

    public int[] W0;

    public int[] W;

    public int W1X = Integer.MAX_VALUE;

    public int W0X = Integer.MAX_VALUE;

    public int W1Y = Integer.MAX_VALUE;

    public String CharInderHex;

    public Integer[] charbounding;

    GlyphInfo() {
        W = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        W0 = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        W1 = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        VV = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };
        charbounding = new Integer[] { _Integer.valueOf(0), _Integer.valueOf(0), _Integer.valueOf(0), _Integer.valueOf(0) };
    }
}
