/*
 * Empty marker types, carried as pending values and inside config updates.
 */
package app.config

class Config

class Info
