package com.calletro.plugin.xray.remoteprovision

import fr.a_2
import fr.o_2

import retrofit2.b_2

import u8.c_2
import u8.d_2

interface IZapp {
    companion object {
        /**
         * The trailing '/' lets relative paths such as bucket_activations append to this base.
         */
        const val BUCKET_URL = "https://builder.example/api/v1/apps/"
    }

    @o_2("bucket_activations")
    fun activateBucket(@a_2 event: d_2): b_2<c_2>
}
