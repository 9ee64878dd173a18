package com.obtetix.lib.ad.module;

import android.text.TextUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0000\n\u0002\u0010\u000e\n\u0002\b\t\b\u0086\u0001\u0018\u0000 \u000b2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u000bB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\n\u00a8\u0006\f"}, d2 = {"Lcom/obtetix/lib/ad/module/ModuleAdSource;", "", "sourceKey", "", "(Ljava/lang/String;ILjava/lang/String;)V", "getSourceKey", "()Ljava/lang/String;", "ADX", "ADX_INS", "BIDDER", "ADMOB", "Companion", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public enum ModuleAdSource {
    ADX("adx"),
    ADX_INS("adx_ins"),
    BIDDER("bidder"),
    ADMOB("admob");
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String sourceKey;
    public static final com.obtetix.lib.ad.module.ModuleAdSource.Companion Companion = new Companion();
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getSourceKey() {
        return sourceKey;
    }
    
    ModuleAdSource(java.lang.String sourceKey) {
        this.sourceKey = sourceKey;
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/obtetix/lib/ad/module/ModuleAdSource$Companion;", "", "()V", "retrieveModuleAdSourceByKey", "Lcom/obtetix/lib/ad/module/ModuleAdSource;", "key", "", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
    public static final class Companion {
        
        /**
         * Falls back to ADMOB when the key is empty or unknown.
         */
        @org.jetbrains.annotations.NotNull()
        public final com.obtetix.lib.ad.module.ModuleAdSource retrieveModuleAdSourceByKey(@org.jetbrains.annotations.NotNull()
        java.lang.String key) {
            if (TextUtils.isEmpty(key)) {
                return ModuleAdSource.ADMOB;
            }
            for (ModuleAdSource source : ModuleAdSource.values()) {
                if (Intrinsics.areEqual(source.getSourceKey(), key)) {
                    return source;
                }
            }
            return ModuleAdSource.ADMOB;
        }
        
        public Companion() {
            super();
        }
    }
}
