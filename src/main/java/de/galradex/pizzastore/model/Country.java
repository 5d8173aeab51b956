/*
 * Holds a country's display name and two-letter code, and lowercases the code so that identity
 * rests on the code alone. equals and hashCode compare only the code, while toString returns the
 * name. isValid requires both the name and the code to be non-empty.
 */
package de.galradex.pizzastore.model;

import de.galradex.util.StringUtils;

import java.io.Serializable;

/**
 * A country POJO.
 *
 */
public class Country implements Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private String iso2Code;

    public Country(String displayName, String iso2Code) {
        this.displayName = displayName;
        setIso2Code(iso2Code);
    }
    
    public Country() {

    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIso2Code() {
        return iso2Code;
    }

    /**
     * Null becomes an empty string before lowercasing, so after any call here the code is never
     * null; for example, "DE" is stored as "de" and then equals a Country built with "de".
     */
    public void setIso2Code(String iso2Code) {
        String lowerCaseIso2Code = iso2Code;
        if (lowerCaseIso2Code == null) {
            lowerCaseIso2Code = "";
        }
        
        this.iso2Code = lowerCaseIso2Code.toLowerCase();
    }
    
    public boolean isValid() {
        return !StringUtils.isNullOrEmpty(displayName) && !StringUtils.isNullOrEmpty(iso2Code);
    }
    
    @Override
    public String toString() {
        return displayName;
    }
    
    @Override
    public int hashCode() {
        int result = 0;
        // Only the no-argument constructor leaves the code null; such countries all get the fixed
        // hash 13, which matches equals treating two null codes as equal.
        result += iso2Code == null ? 13 : iso2Code.hashCode();
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof Country)) {
            return false;
        }
        
        if (iso2Code == null) {
            return ((Country)obj).getIso2Code() == null;
        } else {
            return iso2Code.equals(((Country)obj).getIso2Code());
        }
    }
}
