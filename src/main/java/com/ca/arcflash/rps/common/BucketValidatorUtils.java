/*
 * Checks a cloud bucket name against vendor-specific naming rules and throws a ServiceException
 * with a specific error code at the first rule that is broken. isValidBucketName rejects an empty
 * name, maps the destination's vendor code to one VaidateBucketRule constant, and calls that
 * constant's validate. Each rule runs its checks in a fixed order: length, dotted-number form,
 * reserved prefixes or substrings, then one left-to-right character scan that remembers the
 * previous character, and finally a check on the last character.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.archive.ArchiveCloudDestInfo;

import java.util.regex.Pattern;

public class BucketValidatorUtils {
	
	private static final int MIN_BUCKET_NAME_LENGTH = 3;
	private static final int MAX_BUCKET_NAME_LENGTH = 63;
	private static final String S3_PREFIX = "xn--";
	private static final String S3_SUFFIX = "-s3alias";
	private static final String GOOGLE_PREFIX = "goog";
	/**
	 * The GCP rule matches these anywhere in the name with a case-sensitive contains, so
	 * upper-case forms such as "GOOGLE" pass this check but are later refused by the character
	 * scan.
	 */
	private static final String[] GOOGLE_INVALID_SUB_STRINGS = {"google", "g00gle", "g0ogle", "go0gle", "goog", "g0og", "go0g", "g00g"};

	private static final Pattern ipAddressPattern =  Pattern.compile("(\\d+\\.){3}\\d+");
	//amazon
	//1. Bucket names must be at least 3 and no more than 63 characters long.
	//2. Bucket names must be a series of one or more labels. Adjacent labels are separated by a single period (.). labels must start and end with a lowercase letter or a number
	//3. Bucket names must not be formatted as an IP address (e.g., 192.168.5.4).  
	//4. Bucket names must not start with the prefix xn--.
	//5. Bucket names must not end with the suffix -s3alias. This suffix is reserved for access point alias names
	//wasabi
	//valid chars a-z 0-9, '-' and '.', begin and end a-z0-9
	//goolge
	//1. Bucket names must contain only lowercase letters, numbers, dashes (-), and underscores (_).
	//2. Bucket names must start and end with a number or letter.
	//3. Bucket names must contain 3 to 63 characters.
	//4. Bucket names cannot be represented as an IP address in dotted-decimal notation (for example, 192.168.5.4).
	//5. Bucket names cannot begin with the "goog" prefix.
	//6. Bucket names cannot contain "google" or close misspellings, such as "g00gle".
	enum VaidateBucketRule {
    	/**
    	 * The order of checks decides which error the caller sees: "xn--A" fails on the prefix
    	 * test with INVALID_PREFIX, even though its 'A' would also fail the character scan.
    	 */
    	AMAZON_S3(){
    		boolean validate(String bucketName) throws ServiceException {
    			// The bounds are inclusive, so a 2-character name fails and 3- and 63-character
    			// names pass; both bounds are passed as message arguments.
    			if(bucketName.length() < MIN_BUCKET_NAME_LENGTH || bucketName.length() > MAX_BUCKET_NAME_LENGTH) {
					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_RANGE, String.valueOf(MIN_BUCKET_NAME_LENGTH), String.valueOf(MAX_BUCKET_NAME_LENGTH));
    			}
    			if(ipAddressPattern.matcher(bucketName).matches()) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_IP, bucketName);
    			}
    			if(bucketName.startsWith(S3_PREFIX)) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PREFIX, bucketName, S3_PREFIX);
    			}
    			if(bucketName.endsWith(S3_SUFFIX)) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_SUFFIX, bucketName, S3_SUFFIX);
    			}
    			// chNow starts at 0x0 to mean "no character yet", so chBefore == 0x0 below marks
    			// the first character, and a leading "." or "-" is refused that way.
    			char chNow = 0x0;
    			for(int i =0; i < bucketName.length(); i++) {
    				char chBefore = chNow;
    				chNow = bucketName.charAt(i);
    				// Upper-case letters, space, underscore, tab, CR and LF give the generic
    				// invalid-characters error. Any other character outside a-z, 0-9, '.' and '-'
    				// reaches the else branch below and is reported with the character itself, so
    				// "ab#c" gives INVALID_VALUES with "#".
    				if ((chNow >= 'A' && chNow <= 'Z') 
    						|| chNow == ' ' || chNow == '_' || chNow == '\t' || chNow == '\r'|| chNow == '\n' ) {
    					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    				}
    				// A period may not follow another period or a hyphen, so "a..b" and "a-.b"
    				// fail here.
    				if(chNow == '.') {
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '-') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				}  else if(chNow == '-') {
    					// A hyphen right after a period, as in "a.-b", or at the start is refused
    					// with the period error code; a hyphen after a hyphen is allowed, so
    					// "a--b" passes.
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				} else {
    	    			if( (chNow >= '0' && chNow <= '9') || (chNow >= 'a' && chNow <= 'z') ) {
    	    				
    	    			} else {
    	    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_VALUES, String.valueOf(chNow));
    	    			}
    				}
    			}
    			// After the loop chNow holds the last character, so a name ending in "." or "-",
    			// such as "abc-", fails here.
    			if(chNow == '.' || chNow == '-') {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    			}
    			return true;
    		}
    	},
    	
    	/**
    	 * Runs the same checks and scan as AMAZON_S3 but without the "xn--" prefix and "-s3alias"
    	 * suffix tests, so "xn--abc" passes here.
    	 */
    	WASAABI(){
    		boolean validate(String bucketName) throws ServiceException {
    			if(bucketName.length() < MIN_BUCKET_NAME_LENGTH || bucketName.length() > MAX_BUCKET_NAME_LENGTH) {
					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_RANGE, String.valueOf(MIN_BUCKET_NAME_LENGTH), String.valueOf(MAX_BUCKET_NAME_LENGTH));
    			}
    			if(ipAddressPattern.matcher(bucketName).matches()) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_IP, bucketName);
    			}

    			char chNow = 0x0;
    			for(int i =0; i < bucketName.length(); i++) {
    				char chBefore = chNow;
    				chNow = bucketName.charAt(i);
    				if ((chNow >= 'A' && chNow <= 'Z') 
    						|| chNow == ' ' || chNow == '_' || chNow == '\t' || chNow == '\r'|| chNow == '\n' ) {
    					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    				}
    				if(chNow == '.') {
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '-') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				}  else if(chNow == '-') {
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				} else {
    	    			if( (chNow >= '0' && chNow <= '9') || (chNow >= 'a' && chNow <= 'z') ) {
    	    				
    	    			} else {
    	    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_VALUES, String.valueOf(chNow));
    	    			}
    				}
    			}
    			if(chNow == '.' || chNow == '-') {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    			}
    			return true;
    		}
    	},
    	
    	GCP(){
    		boolean validate(String bucketName) throws ServiceException {
    			if(bucketName.length() < MIN_BUCKET_NAME_LENGTH || bucketName.length() > MAX_BUCKET_NAME_LENGTH) {
					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_RANGE, String.valueOf(MIN_BUCKET_NAME_LENGTH), String.valueOf(MAX_BUCKET_NAME_LENGTH));
    			}
    			if(ipAddressPattern.matcher(bucketName).matches()) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_IP, bucketName);
    			}
    			// This test runs before the substring list, so "googbucket" gets INVALID_PREFIX
    			// rather than INVALID_SUB_STRINGS.
    			if(bucketName.startsWith(GOOGLE_PREFIX)) {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PREFIX, bucketName, GOOGLE_PREFIX);
    			}
    			for(int i=0; i < GOOGLE_INVALID_SUB_STRINGS.length; i++) {
    				if(bucketName.contains(GOOGLE_INVALID_SUB_STRINGS[i])) {
        				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_SUB_STRINGS, bucketName);
    				}
    			}
    			char chNow = 0x0;
    			for(int i =0; i < bucketName.length(); i++) {
    				char chBefore = chNow;
    				chNow = bucketName.charAt(i);
    				// Unlike the other two rules, underscore is left out of this list and is
    				// accepted by the else branch below, so "my_bucket" passes. Only '.' and '-'
    				// are checked against their neighbours, so "a_.b" and a trailing '_' also
    				// pass.
    				if ( (chNow >= 'A' && chNow <= 'Z') 
    						|| chNow == ' '  || chNow == '\t' || chNow == '\r'|| chNow == '\n' ) {
    					throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    				}
    				if(chNow == '.') {
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == '-') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				}  else if(chNow == '-') {
    					if(chBefore == '.') {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    					if(chBefore == 0x0) {
    						throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_PERIOD);
    					}
    				} else {
    	    			if( (chNow >= '0' && chNow <= '9') || (chNow >= 'a' && chNow <= 'z') || chNow == '_' ) {
    	    				
    	    			} else {
    	    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_VALUES, String.valueOf(chNow));
    	    			}
    				}
    			}
    			if(chNow == '.' || chNow == '-') {
    				throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_NAME_INVALID_CHARACTERS);
    			}
    			return true;
    		}
    	},
    	
    	/**
    	 * Accepts any non-empty name without further checks; it is the fallback for vendor codes
    	 * that have no rule.
    	 */
    	NONE(){
    		boolean validate(String bucketName) throws ServiceException {
    			return true;
    		}
    	};

    	abstract boolean validate(String bucketName) throws ServiceException;
    }
    
    /**
     * Throws BUCKET_ISNOT_EMPTY when StringUtil.isEmptyOrNull reports the bucket name. Otherwise
     * it returns the rule's result, and every rule shown either returns true or throws, so false
     * never comes back.
     */
    public static boolean isValidBucketName(ArchiveCloudDestInfo cloudDestination) throws ServiceException {
    	if(StringUtil.isEmptyOrNull(cloudDestination.getcloudBucketName())) {
			throw new ServiceException(FlashServiceErrorCode.RPS_CLOUD_DATASTORE_BUCKET_ISNOT_EMPTY);
    	}
    	VaidateBucketRule rule = VaidateBucketRule.NONE;
    	// Codes "1", "4" and "6" select AMAZON_S3, WASAABI and GCP; "2", "3", "5" and any other
    	// code keep NONE. A null vendor name makes the String switch throw NullPointerException.
    	switch(cloudDestination.getCloudVendorName()) {
    	case "1":
    		rule = VaidateBucketRule.AMAZON_S3;
    		break;
    	case "2":
    		break;
    	case "3":
    		break;
    	case "4":
    		rule = VaidateBucketRule.WASAABI;
    		break;
    	case "5":    		
    		break;
    	case "6":
    		rule = VaidateBucketRule.GCP;
    		break;
    	default:
    		break;
    	}
    	return rule.validate(cloudDestination.getcloudBucketName());
    }
    
	/**
	 * Runs the GCP rule on "go0gle". The name passes the length, pattern and "goog" prefix tests,
	 * then matches the fourth substring entry, so the INVALID_SUB_STRINGS exception is printed.
	 */
	public static void main(String[] args) {
		ArchiveCloudDestInfo cloudDestination = new ArchiveCloudDestInfo();
		cloudDestination.setcloudBucketName("go0gle");
		cloudDestination.setCloudVendorName("6");
		try {
			isValidBucketName(cloudDestination);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

}
