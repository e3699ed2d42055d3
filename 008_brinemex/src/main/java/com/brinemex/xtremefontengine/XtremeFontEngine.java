package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

/**
 * <div class="bd-french">Utilisé pour définir les propriétés d'usage général du moteur de polices</div>
 * <div class="bd-italian">Utilizzata per indirizzare le proprietà generali del motore di font</div>
 * <div class="bd-portuguese">Usado para abordar propriedades gerais do motor de fontes</div>
 * <div class="bd-spanish">Utiliza para dirigirse a propiedades generales del motor de fuentes</div>
 * <div class="bd-danish">Bruges til at løse almindelige egenskaber for skrift motor</div>
 * <div class="bd-dutch">Gebruikt voor het bepalen algemene eigenschappen van het lettertype motor</div> 
 * <div class="bd-english">Used to address the general properties of the font engine</div>
 * <div class="bd-finnish">Kotiosoite yleisimmät ominaisuudet fontti moottorin</div>
 * <div class="bd-swedish">Används för att hantera allmänna egenskaper hos typsnittet motorn</div>
 * <div class="bd-norwegian">Brukes til å løse de generelle egenskapene til skrift motoren</div>
 * <div class="bd-german">Wird verwendet, um die allgemeinen Eigenschaften des Schriftarten-Motor ansprechen</div>
 */
public final class XtremeFontEngine {
    private static String placeholder = "";

    static boolean enabled = true;

    private static boolean tampered = false;

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * <div class="bd-french">Constructeur
     */
    /**
     * <div class="bd-italian">Costruttore
     */
    /**
     * <div class="bd-portuguese">Construtor
     */
    /**
     * <div class="bd-spanish">Constructor
     */
    /**
     * <div class="bd-danish">Konstruktør
     */
    /**
     * <div class="bd-dutch">Constructor
     */
    /**
     * <div class="bd-english">Constructor
     */
    /**
     * <div class="bd-finnish">Rakentaja
     */
    /**
     * <div class="bd-swedish">Konstruktör
     */
    /**
     * <div class="bd-norwegian">Konstruktør
     */
    /**
     * <div class="bd-german">Konstrukteur
     */
    private XtremeFontEngine() {
    }

    static boolean isTampered() {
        return tampered;
    }

    // Disables the engine when a caller class on the stack matches the prefix.
    static void checkCallerStack() {
        if (!isTampered()) {
            StackTraceElement[] elements = new Throwable().getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                if (elements[i].getClassName().startsWith(
                        AbstractCollection.d(""))) {
                    tampered = true;
                    enabled = false;
                }
            }
        }
    }

    private static boolean initialized;
}
