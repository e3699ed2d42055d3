package com.brinemex.xtremefontengine;

/**
 * <div class="bd-french">
 * Utilisé pour attraper toutes les exceptions levées par le moteur de polices.
 */
/**
 * <div class="bd-italian">
 * Utilizzata per intercettare tutte le eccezioni generate dal motore di font.
 * </div>
 */
/**
 * <div class="bd-portuguese">
 * Usado para encontrar todas as excepções geradas pelo motor de fontes.
 * </div>
 */
/**
 * <div class="bd-spanish">
 * Utilizada para detectar las excepciones generadas por el motor de fuentes.
 * </div>
 */
/**
 * <div class="bd-danish">
 * Bruges til at catch alle undtagelser, der er kastet ved skrifttype motor.
 * </div>
 */
/**
 * <div class="bd-dutch">
 * Gebruikt voor het opvangen van alle uitzonderingen opgeworpen door lettertype motor.
 * </div>
 */
/**
 * <div class="bd-english">
 * Used to catch all exceptions thrown by the font engine.
 * </div>
 */
/**
 * <div class="bd-finnish">
 * Käytetään kiinni kaikki poikkeukset heitetään font moottori.
 * </div>
 */
/**
 * <div class="bd-swedish">
 * Används för att fånga alla undantag som kastas genom typsnittet motor.
 * </div>
 */
/**
 * <div class="bd-norwegian">
 * Brukes til å fange opp alle unntak kastes av skrift motoren.
 * </div>
 */
/**
 * <div class="bd-german">
 * Wird verwendet, um alle Ausnahmen, die durch die Schriftart-Engine zu fangen.
 * </div>
 */
@SuppressWarnings("serial")
public class XFEException extends Exception {
    private static final long VERSION = 1L;

    /**
     * <div class="bd-french">Constructeur d'un object XFEException</div>  
     * <div class="bd-italian">Costruttore di un oggetto di eccezione XFE</div> 
     * <div class="bd-portuguese">Construtor de um objecto de exception XFE</div> 
     * <div class="bd-spanish">Constructor de un objecto de excepción XFE</div> 
     * <div class="bd-danish">Konstruktør for et XFE undtagelsesobjektet</div>  
     * <div class="bd-dutch">Constructeur van een XFE uitzondering object</div>    
     * <div class="bd-english">Constructor of an XFE exception object</div>    
     * <div class="bd-finnish">Rakentaja XFE poikkeusobjektin</div>
     * <div class="bd-swedish">Konstruktör för en XFE undantag objekt</div>  
     * <div class="bd-norwegian">Konstruktør for en XFE unntak-objekt</div>  
     * <div class="bd-german">Konstruktor einer XFE-Ausnahme-Objekt</div>
     */
    public XFEException() {
    }

    /**
     * <div class="bd-french">Constructeur d'exception avec un message d'erreur</div>
     * <div class="bd-italian">Costruttore di un oggetto di eccezione con il messaggio di errore</div>
     * <div class="bd-portuguese">Construtor objecto de exceçaõ com uma mensagem de erro</div>
     * <div class="bd-spanish">Constructor de un objecto de excepción con el mensaje de error</div>
     * <div class="bd-danish">Konstruktør for et undtagelsesobjektet med fejlmeddelelsen</div>
     * <div class="bd-dutch">Constructor van een object met de uitzonderings foutmelding</div>   
     * <div class="bd-english">Constructor of an exception object with the error message</div> 
     * <div class="bd-finnish">Rakentaja Poikkeusobjekti virheen tiedoksi</div>
     * <div class="bd-swedish">Constructör av ett undantag objekt med felmeddelandet</div>
     * <div class="bd-norwegian">Konstruktør av et unntak-objektet med feilmeldingen</div>
     * <div class="bd-german">Konstruktor einer Ausnahme von Objekt-Fehle</div>
     */
    public XFEException(String message) {
        super(message);
    }
}
