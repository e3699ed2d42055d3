package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <div class="bd-english">Table of SID and name pairs</div>
 */
class SidNameTable {
    // instance variable of SIDNamePair
    /**
     * <div class="bd-french">Instancier class SIDNamePair</div>
     * <div class="bd-italian">Istanziare classe SIDNamePair</div>
     * <div class="bd-portuguese">Instanciar SIDNamePair classe</div>
     * <div class="bd-spanish">Instanciar clase SIDNamePair</div>
     * <div class="bd-danish">Instantiere klasse SIDNamePair</div>
     * <div class="bd-dutch">Instantiëren klasse SIDNamePair</div>
     * <div class="bd-english">Instantiate class SIDNamePair</div>
     * <div class="bd-finnish">Instantiate luokka SIDNamePair</div>
     * <div class="bd-swedish">Instantieras klass SIDNamePair</div>
     * <div class="bd-norwegian">Instantiere klasse SIDNamePair</div>
     * <div class="bd-german">Instantiate Klasse SIDNamePair</div>
     */
    private List<SidNamePair> entries;

    /**
     * <div class="bd-french">Constructeur détoureé</div>
     * <div class="bd-italian">Costruttore orribili</div>
     * <div class="bd-portuguese">Construtor contornada</div>
     * <div class="bd-spanish">Constructor recorrida</div>
     * <div class="bd-spanish">Constructor</div>
     * <div class="bd-danish">Konstruktør</div>
     * <div class="bd-dutch">Constructeur bezocht</div> 
     * <div class="bd-english">Constructor visited</div>  
     * <div class="bd-finnish">Rakentaja Vieraili</div>
     * <div class="bd-swedish">Konstruktör besökte</div> 
     * <div class="bd-norwegian">Konstruktør besøkte</div>
     * <div class="bd-german">Konstruktor besucht</div>    
     */
    SidNameTable() {
        entries = new ArrayList<SidNamePair>();
    }

    /**
     * <div class="bd-french">Ajouter SID et nom dans la table d'index</div>
     * <div class="bd-italian">Aggiungere SID e il nome della tabella di indici di</div>
     * <div class="bd-portuguese">SID e adicionar nome da tabela de índice</div>
     * <div class="bd-spanish">Añadir SID y el nombre de la tabla de índice</div>
     * <div class="bd-danish">Tilføje SID og navn på index bord</div>
     * <div class="bd-dutch">Toevoegen SID en naam van de index uit de tafel</div>   
     * <div class="bd-english">Add SID and name of the index table</div>    
     * <div class="bd-finnish">Lisää SID ja indeksin nimen taulukosta</div>
     * <div class="bd-swedish">Tillägga SID och namnet på indextabellen</div>   
     * <div class="bd-norwegian">Legge SID og navnet på indeksen tabellen</div>
     * <div class="bd-german">Fügen Sie SID und den Namen der index-Tabelle</div>
     */
    public void add(int sid, String glyphName) {
        entries.add(new SidNamePair(sid, glyphName));
    }

    public List<SidNamePair> getSIDNamePairs() {
        return entries;
    }

    public String getName(int sid) {
        Iterator<SidNamePair> sidNamePairsIterator;
        for (sidNamePairsIterator = entries.iterator(); sidNamePairsIterator
                .hasNext();) {
            SidNamePair sidNamePair = sidNamePairsIterator.next();
            if (sidNamePair.sid == sid) {
                return sidNamePair.name;
            }
        }

        return null;
    }

    public int getSID(String name) {
        for (Iterator<SidNamePair> iterator = entries.iterator(); iterator
                .hasNext();) {
            SidNamePair sidNamePair = (SidNamePair) iterator.next();
            if (sidNamePair.name.equals(name)) {
                return sidNamePair.sid;
            }
        }

        return -1;
    }
}
