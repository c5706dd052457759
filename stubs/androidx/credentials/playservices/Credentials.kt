// Stand-ins for the credentials service's Play services provider: the called members only.
package androidx.credentials.playservices

import credentials.CreateSuccessHandler
import credentials.GetSuccessHandler

object CredentialProviderPlayServicesImpl {
    fun `$r8$lambda$KkkjfkO_ppPgKkxx_IfBnKmqAeg`(handler: CreateSuccessHandler?, value: Any?) = handler!!.invoke(value)

    fun `$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(handler: GetSuccessHandler?, value: Any?) = handler!!.invoke(value)
}
