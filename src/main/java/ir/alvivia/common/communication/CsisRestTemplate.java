/*
 * Package-private RestTemplate subclass whose constructor adds nothing to RestTemplate's default
 * setup.
 */
package ir.alvivia.common.communication;

import org.springframework.web.client.RestTemplate;

final class CsisRestTemplate extends RestTemplate {

	

	public CsisRestTemplate() {
		
	}

}
