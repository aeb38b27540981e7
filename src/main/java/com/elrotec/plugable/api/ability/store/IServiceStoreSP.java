package com.elrotec.plugable.api.ability.store;

/**
 * Declared for AbilityServiceFactory's getter; no member of it is used in this plug-in.
 */
public interface IServiceStoreSP {
}
