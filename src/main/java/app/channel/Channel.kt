/*
 * Plain holders for a payload value, a replaceable Sink and a fixed Sink.
 */
package app.channel

import app.dispatch.Sink

class Payload(@JvmField val value: Any?)

class SinkHolder(@JvmField var sink: Sink?)

class Emitter(@JvmField val sink: Sink)
