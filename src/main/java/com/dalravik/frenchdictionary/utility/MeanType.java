/*
 * Maps short part-of-speech and gender codes to English labels through a public map filled in the
 * constructor; INTJ and INTERJ both give Interjection.
 */
package com.dalravik.frenchdictionary.utility;

import java.util.HashMap;
import java.util.Map;

public class MeanType {
    public Map<String, String> map = new HashMap<String, String>();
    public MeanType(){
        map.put("N","Noun");
        map.put("ADJ","Adjective");
        map.put("M","Male");
        map.put("F","Female");
        map.put("ADV","Adverb");
        map.put("INDC","Indication");
        map.put("V","Verb");
        map.put("INTJ","Interjection");
        map.put("INTERJ","Interjection");
    }
}
