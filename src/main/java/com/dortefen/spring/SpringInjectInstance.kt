/*
 * Supplies IIMSpring by asking SpringProvider to create it, with IMSpringDI as the implementation
 * class.
 */
package com.dortefen.spring

/**
 * 类描述: ImSpringInject
 */
class SpringInjectInstance private constructor(){

    companion object{
        /**
         * The getter calls SpringProvider.create on every access; no result is stored here.
         */
        val IMSpring: IIMSpring
            get() = SpringProvider.getInstance()
                .create(
                    IIMSpring::class.java,
                    IMSpringDI::class.java
                )
    }



}
