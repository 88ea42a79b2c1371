/*
 * Names each image effect with the integer id the native filters receive, plus an optional color
 * that makes NativeFilter.apply pick a color routine; getCurrentEffect maps a stored name back to
 * a constant.
 */
package br.com.jalsavex.util.filters;

public enum EFFECT {

	
	PUNCH(-3),
	CARTOONIZE(25),
	RESET(-1),
	HDR(2),
	SOFT_GLOW(0),
	OLD_PHOTO(1),
	ULTRA_SHARP(4),
	SUNSHINE(5),
	SMART_COLOR(6),
	CHOCOLATE(8),
	VIOLET(7),
	COLOR_SKETCH(9),
	COLOR_DRAW(10),
	BLACK_WHITE_EDGE(13),
	FAST_CARTOONIZE(14),
	COLOR_VINTAGE(EffectConstants.VINTAGE_ID),
	COLOR_SHINE(EffectConstants.SHINE_ID),
	BRONZE_SKETCH(17),
	OIL_CARTOON(18),
	COLOR_SUGAR(EffectConstants.SUGAR_ID),
	MAGAZINE_CARTOON(20),
	/**
	 * These reuse the id of COLOR_SUGAR or COLOR_VINTAGE and differ only by color, e.g.
	 * BLUE_LAGOON runs sugarColor with 0x03A9F4.
	 */
	TOM_COLLIS(EffectConstants.SUGAR_ID,0xFFFFFF,false),
	COCONUT(EffectConstants.VINTAGE_ID,0xFFFFFF,false),
	BLUE_LAGOON(EffectConstants.SUGAR_ID,0x03A9F4,false),
	BLUEBERRY(EffectConstants.VINTAGE_ID,0x2196F3,false),
	VINTAGE(30);
	
	private Integer drawable = null;
	private Integer effectColor = null;
	
	private int id;
	EFFECT(int id){
		this.id = id;
	}
	EFFECT(int id ,int drawable){
		this.id = id;
		this.drawable=drawable;
	}
	
	EFFECT(int id,int effectColor,boolean color){
		this.id = id;
		this.effectColor = effectColor;
	}
	public Integer getEffectColor() {
		return effectColor;
	}
	/**
	 * Enum constants are shared, so this changes the color for all later uses of the constant.
	 */
	public void setEffectColor(Integer effectColor) {
		this.effectColor = effectColor;
	}
	
	
	public Integer getDrawable() {
		return drawable;
	}
	public int getId(){
		return this.id;
	}
	/**
	 * Unknown names return null after logging, but a null tag makes valueOf throw
	 * NullPointerException, which is not caught.
	 */
	public static EFFECT getCurrentEffect(String tag){
		EFFECT effect = null;
		try{
			effect = EFFECT.valueOf(tag);
			
		}
		catch (IllegalArgumentException e) {
			System.out.println("EFFECT.getCurrentEffect efeito nao encontrado : "+tag);
		}
		return effect;
	}

	
	
}
