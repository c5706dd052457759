// Stand-in for Firebase's app: its name only.
package com.google.firebase

class FirebaseApp(val name: String)
