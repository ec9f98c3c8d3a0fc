package pl.garnono.scheckplayer.DifferentMethods;

import java.util.regex.Pattern;

public class IsNewerVersion {
	
	private static final Pattern VERSION_PART_SEPARATOR = Pattern.compile("\\.");

	// Sprawdza czy pierwsza wersja jest nowsza od drugiej
	public static boolean isNewerVersion(String version, String otherVersion) {
		// Every segment must be a plain integer; a suffix such as "1.0-beta" makes parseInt throw,
		// and that exception reaches the caller.
		String[] versionParts = VERSION_PART_SEPARATOR.split(version);
		String[] otherParts = VERSION_PART_SEPARATOR.split(otherVersion);
	    
		int maxLength = Math.max(versionParts.length, otherParts.length);
	    
		for(int partIndex = 0; partIndex < maxLength; partIndex++) {
	        // Gdy jedna wersja ma krotszy zapis, brakujacy segment traktujemy jako 0, np. 2.0 oraz 2.0.1
			int versionPart = partIndex < versionParts.length ? Integer.parseInt(versionParts[partIndex]) : 0, otherPart = partIndex < otherParts.length ? Integer.parseInt(otherParts[partIndex]) : 0;
	        
			if(versionPart > otherPart) {
				return true;
			} else if(versionPart < otherPart) {
				return false;
			}
			
	    }
	    
	    // Wszystkie segmenty sa takie same, wtedy wersja nie jest nowsza
		return false;
	}

}
