/*
 * Offers one generic static getInstance that clients call with a JEDI interface's Class object.
 * The method hands that same argument back, cast to the type parameter T; because of erasure the
 * compiler does not check this cast.
 */
package com.philips.professionaldisplaysolutions.jedi.jedifactory;

/**
 * JEDI Factory to get instances to various service classes
 * Usage : JEDIFactory.getInstance(classname.class);
 * Client requiring access to a JEDI interface must use this factory
 */
public class JEDIFactory {

    /**
     *
     * @param clazz - Class of the JEDI interface for which client needs an instance
     * @param <T> JEDI class
     * @return Instance to JEDI Class implementation to call Jedi Interface methods
     * @sampleCode
     * {
     *      ITermsAndConditions tAndC =
     *      JEDIFactory.getInstance(ITermsAndConditions.class);
     *      tAndC.setInstallationCompleted(true);
     * }
     */
    public static <T> T getInstance(Class<T> clazz) {
        return (T) clazz;
    }

}
