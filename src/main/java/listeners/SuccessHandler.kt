/*
 * A second name for credentials.ResultHandler, with no new type or behaviour.
 */
package listeners

typealias SuccessHandler = credentials.ResultHandler
