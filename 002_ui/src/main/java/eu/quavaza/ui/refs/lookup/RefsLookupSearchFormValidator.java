/*
 * Validator for the reference lookup form; it rejects a blank qdata field with the message for
 * missing lookup text.
 */
package eu.quavaza.ui.refs.lookup;

import eu.quavaza.ui.QuavaZaMessageConstants;
import eu.quavaza.ui.security.validators.helper.WebFormValidationUtils;

import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

@Component("refsLookupSearchFormValidator")
public class RefsLookupSearchFormValidator implements Validator {
    
    @Override
    public boolean supports(Class<?> clazz) {
        // Matches the form class exactly, so a subclass of RefsLookupSearchForm is not supported.
        return RefsLookupSearchForm.class.equals(clazz);
    }

    @Override
    public void validate(Object target, Errors errors) {
        // The cast does not check supports first, so only a RefsLookupSearchForm may be passed
        // here.
        RefsLookupSearchForm form = (RefsLookupSearchForm) target;

	WebFormValidationUtils.rejectIfBlank(form.getQdata(), "qdata", QuavaZaMessageConstants.MESSAGE_NO_REFS_LOOKUP_TEXT, errors);
        
    }

}
